/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** Whether pictures are shown in a programme panel. */
public class PluginPictureSettings {
  public static final int ALL_PLUGINS_SETTINGS_TYPE = 0;

  private final int type;

  public PluginPictureSettings(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
