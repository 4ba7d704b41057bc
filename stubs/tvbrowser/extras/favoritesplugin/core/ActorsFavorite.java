/* Stand-in for the host program's favourites (the host is not available). */
package tvbrowser.extras.favoritesplugin.core;

/** Searches the actors; the search text lists names separated by commas. */
public class ActorsFavorite extends Favorite {
  public ActorsFavorite(String name, String searchText, int searchMode) {
    super(name, searchText, searchMode);
  }
}
