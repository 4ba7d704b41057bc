/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class FontProperty {
  private final java.awt.Font value;

  public FontProperty(PropertyManager manager, String key, java.awt.Font defaultValue) {
    this.value = defaultValue;
  }

  public java.awt.Font getFont() {
    return value;
  }
}
