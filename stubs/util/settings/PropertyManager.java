/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** Groups the host's settings. The plug-in only creates one to back its fallback properties. */
public class PropertyManager {
}
