/* Stand-in for the host program's utility API (the host is not available); written only from what the plug-in calls. */
package util.settings;

/** A setting of the host with its default; nothing in the plug-in changes it. */
public class ProgramFieldTypeArrayProperty {
  private final devplugin.ProgramFieldType[] value;

  public ProgramFieldTypeArrayProperty(PropertyManager manager, String key, devplugin.ProgramFieldType[] defaultValue) {
    this.value = defaultValue;
  }

  public devplugin.ProgramFieldType[] getProgramFieldTypeArray() {
    return value;
  }
}
