/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class StringArrayProperty {
  private final String[] value;

  public StringArrayProperty(PropertyManager manager, String key, String[] defaultValue) {
    this.value = defaultValue;
  }

  public String[] getStringArray() {
    return value;
  }
}
