/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

import util.ui.ImageUtilities;

/**
 * Base class of a plug-in. The host calls the hooks; the static plug-in manager holds the host's data.
 */
public class Plugin {
  private static final PluginManager PLUGIN_MANAGER = new PluginManager();

  public static PluginManager getPluginManager() {
    return PLUGIN_MANAGER;
  }

  public ActionMenu getButtonAction() {
    return null;
  }

  public ActionMenu getContextMenuActions(Program program) {
    return null;
  }

  public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }

  public void writeData(ObjectOutputStream out) throws IOException {
  }

  public void loadSettings(Properties settings) {
  }

  public Properties storeSettings() {
    return null;
  }

  public PluginInfo getInfo() {
    return new PluginInfo(getClass(), getClass().getSimpleName(), "", "");
  }

  public SettingsTab getSettingsTab() {
    return null;
  }

  public void handleTvDataUpdateFinished() {
  }

  public void handleTvBrowserStartFinished() {
  }

  protected ImageIcon createImageIcon(String path) {
    return ImageUtilities.createImageIconFromJar(path, getClass());
  }
}
