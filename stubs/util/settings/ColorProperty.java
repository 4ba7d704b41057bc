/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class ColorProperty {
  private final java.awt.Color value;

  public ColorProperty(PropertyManager manager, String key, java.awt.Color defaultValue) {
    this.value = defaultValue;
  }

  public java.awt.Color getColor() {
    return value;
  }
}
