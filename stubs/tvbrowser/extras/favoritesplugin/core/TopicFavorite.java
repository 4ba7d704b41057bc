/* Stand-in for the host program's favourites (the host is not available). */
package tvbrowser.extras.favoritesplugin.core;

/** Searches the whole text of a programme. */
public class TopicFavorite extends Favorite {
  public TopicFavorite(String name, String searchText, int searchMode) {
    super(name, searchText, searchMode);
  }
}
