/* Stand-in for the host program's favourites (the host is not available). */
package tvbrowser.extras.favoritesplugin.core;

/** Searches the title. */
public class TitleFavorite extends Favorite {
  public TitleFavorite(String name, String searchText, int searchMode) {
    super(name, searchText, searchMode);
  }
}
