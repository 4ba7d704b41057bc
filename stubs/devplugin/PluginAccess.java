/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

/** Access to another plug-in. */
public interface PluginAccess {
}
