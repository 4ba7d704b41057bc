/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

import javax.swing.ImageIcon;

import util.ui.ImageUtilities;

/**
 * Base class of a plug-in. The static plug-in manager holds the host's data.
 */
public class Plugin {
  private static final PluginManager PLUGIN_MANAGER = new PluginManager();

  public static PluginManager getPluginManager() {
    return PLUGIN_MANAGER;
  }

  public void handleTvBrowserStartFinished() {
  }

  protected ImageIcon createImageIcon(String path) {
    return ImageUtilities.createImageIconFromJar(path, getClass());
  }
}
