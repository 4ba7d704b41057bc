/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

/** What the host shows about a plug-in. */
public class PluginInfo {
  public PluginInfo(Class<?> clazz, String name, String description, String author) {
  }
}
