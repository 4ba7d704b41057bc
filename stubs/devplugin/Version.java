/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

public class Version {
  private final int major;
  private final int minor;
  private final int subMinor;
  private final boolean stable;

  public Version(int major, int minor, int subMinor, boolean stable) {
    this.major = major;
    this.minor = minor;
    this.subMinor = subMinor;
    this.stable = stable;
  }

  public String toString() {
    return major + "." + minor + "." + subMinor + (stable ? "" : " beta");
  }
}
