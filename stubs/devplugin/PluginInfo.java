/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

public class PluginInfo {
  private final String name;
  private final String description;
  private final String author;

  public PluginInfo(Class<?> clazz, String name, String description, String author) {
    this.name = name;
    this.description = description;
    this.author = author;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getAuthor() {
    return author;
  }
}
