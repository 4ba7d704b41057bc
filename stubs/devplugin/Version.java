/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

public class Version {
  public Version(int major, int minor, int subMinor, boolean stable) {
  }
}
