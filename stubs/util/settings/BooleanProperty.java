/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class BooleanProperty {
  private final boolean value;

  public BooleanProperty(PropertyManager manager, String key, boolean defaultValue) {
    this.value = defaultValue;
  }

  public boolean getBoolean() {
    return value;
  }
}
