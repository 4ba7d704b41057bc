/* Stand-in for the host program's favourites (the host is not available): the byte layout of writeData is this project's own. */
package tvbrowser.extras.favoritesplugin.core;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A favourite search of the host. writeData writes, with writeObject for strings (may be null):
 * int version 1, name, search text, int search mode (0 contains, 1 exact), the kind's fields
 * (only the advanced kind: int count, field names), int count and channel ids, int from and int to
 * (minutes, -1 for none), filter name (always null here), int count and exclusions (title, topic,
 * channel id, int from, int to).
 */
public abstract class Favorite {
  public static final int MODE_CONTAINS = 0;
  public static final int MODE_EXACT = 1;

  /** Programmes to leave out: each given part must match. */
  public static class Exclusion {
    final String title;
    final String topic;
    final String channelId;
    final int from;
    final int to;

    public Exclusion(String title, String topic, String channelId, int from, int to) {
      this.title = title;
      this.topic = topic;
      this.channelId = channelId;
      this.from = from;
      this.to = to;
    }
  }

  private final String name;
  private final String searchText;
  private final int searchMode;
  private String[] channelIds = new String[0];
  private int from = -1;
  private int to = -1;
  private final List<Exclusion> exclusions = new ArrayList<Exclusion>();

  protected Favorite(String name, String searchText, int searchMode) {
    this.name = name;
    this.searchText = searchText;
    this.searchMode = searchMode;
  }

  public Favorite setChannels(String... ids) {
    channelIds = ids;
    return this;
  }

  public Favorite setTime(int from, int to) {
    this.from = from;
    this.to = to;
    return this;
  }

  public Favorite addExclusion(Exclusion e) {
    exclusions.add(e);
    return this;
  }

  public void writeData(ObjectOutputStream out) throws IOException {
    out.writeInt(1);
    out.writeObject(name);
    out.writeObject(searchText);
    out.writeInt(searchMode);
    writeFields(out);
    out.writeInt(channelIds.length);
    for (String id : channelIds) {
      out.writeObject(id);
    }
    out.writeInt(from);
    out.writeInt(to);
    out.writeObject(null);
    out.writeInt(exclusions.size());
    for (Exclusion e : exclusions) {
      out.writeObject(e.title);
      out.writeObject(e.topic);
      out.writeObject(e.channelId);
      out.writeInt(e.from);
      out.writeInt(e.to);
    }
  }

  protected void writeFields(ObjectOutputStream out) throws IOException {
  }
}
