/* Stand-in for the host program's favourites (the host is not available). */
package tvbrowser.extras.favoritesplugin.core;

import java.io.IOException;
import java.io.ObjectOutputStream;

/** Searches the fields named ("title", "text", "actors", "genre", "episode"). */
public class AdvancedFavorite extends Favorite {
  private final String[] fields;

  public AdvancedFavorite(String name, String searchText, int searchMode, String... fields) {
    super(name, searchText, searchMode);
    this.fields = fields;
  }

  @Override
  protected void writeFields(ObjectOutputStream out) throws IOException {
    out.writeInt(fields.length);
    for (String f : fields) {
      out.writeObject(f);
    }
  }
}
