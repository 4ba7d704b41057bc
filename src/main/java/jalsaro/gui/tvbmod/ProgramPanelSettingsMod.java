/*
 * Extends the program panel settings with one flag saying whether icons or pictures may be shown.
 * Each constructor passes its arguments unchanged to the matching superclass constructor and
 * leaves the flag at its default. Callers switch the flag off afterwards with setShowIcons and
 * read it back through isShowIcons.
 */
package jalsaro.gui.tvbmod;

import util.settings.PluginPictureSettings;
import util.settings.ProgramPanelSettings;

/**
 * {@link ProgramPanelSettings} with an additional switch
 * for showing icons.
 *
 */
public class ProgramPanelSettingsMod extends ProgramPanelSettings
{

  
  /**
   * Starts as true whichever constructor is used, since none of them sets it.
   */
  boolean showIcons = true;
  
  public ProgramPanelSettingsMod(int type, int timeRangeStart, int timeRangeEnd,
      boolean showOnlyDateAndTitle, boolean showDescription,
      int duration, int axis) {
    super(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription,
        duration, axis);
    
  }

  public ProgramPanelSettingsMod(int type, int timeRangeStart, int timeRangeEnd,
      boolean showOnlyDateAndTitle, boolean showDescription,
      int duration, String[] pluginIds, int axis) {

    super(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription,
        duration, pluginIds, axis);
    

  }

  public ProgramPanelSettingsMod(int type, int timeRangeStart, int timeRangeEnd,
      boolean showOnlyDateAndTitle, boolean showDescription,
      int duration, String[] pluginIds) {

    super(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription,
        duration, pluginIds);
    

  }

  public ProgramPanelSettingsMod(int type, int timeRangeStart, int timeRangeEnd,
      boolean showOnlyDateAndTitle, boolean showDescription,
      int duration) {

    super(type, timeRangeStart, timeRangeEnd, showOnlyDateAndTitle, showDescription,
        duration);
    
  }

  /**
   * Builds from picture settings instead of an explicit type, time range and duration. The icon
   * flag still starts as true.
   */
  public ProgramPanelSettingsMod(PluginPictureSettings settings,
      boolean showOnlyDateAndTitle, int axis) {

    super(settings, showOnlyDateAndTitle, axis);
    
  }

  public ProgramPanelSettingsMod(PluginPictureSettings settings,
      boolean showOnlyDateAndTitle) {
    super(settings, showOnlyDateAndTitle);
    

  }
  
  /**
   * Sets the state if Pictures or Icons should displayed
   * When set to false no Icons can be shown 
   * @param showIcons
   */
  public void setShowIcons(boolean showIcons)
  {
    // Only stores the value; none of the superclass settings, such as plugin ids or picture type,
    // are changed here.
    this.showIcons = showIcons;
  }
  
  /**
   * @return the showIcons
   */
  public boolean isShowIcons()
  {
    // Gives the value last passed to setShowIcons, or true if that was never called.
    return showIcons;
  }
  
}
