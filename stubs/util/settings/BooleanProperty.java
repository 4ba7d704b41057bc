/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class BooleanProperty {
  private final String key;
  private final boolean value;

  public BooleanProperty(PropertyManager manager, String key, boolean defaultValue) {
    this.key = key;
    this.value = defaultValue;
  }

  public String getKey() {
    return key;
  }

  public boolean getBoolean() {
    return value;
  }
}
