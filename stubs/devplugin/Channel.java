/* Stand-in for the host program's plug-in API (the host is not available); written only from what the plug-in calls. */
package devplugin;

public class Channel {
  private final String id;
  private final String name;

  public Channel(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof Channel && ((Channel) o).id.equals(id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return name;
  }
}
