package jalsaro.favwizard;

import javax.swing.JPanel;

/**
 * Interface for a FavoritePanel which contains a configurator for a special kind of conditions
 * (Channel, broadcastingTime...)
 * Such a FavoritePanel is for specifying a configuration for a"subelement" of the 
 * favorite to be built.
 *
 */
public interface FavoriteConfigurator {
  /**
   * Creates the configuration panel of this Conditionwizard
   * @return the configuration panel
   */
  public JPanel createConfigurationPanel();
  
  /**
   * @return if the current settings are valid
   */
  public boolean check();
  
  /**
   * saves the configuration.
   * This method should only be called, if the current settings are valid
   */
  public void save();
}
