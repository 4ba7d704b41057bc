/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** Whether pictures are shown in a programme panel; the stand-in shows none. */
public class PluginPictureSettings {
}
