/* Stand-in for the host program's favourites (the host is not available): holds the host example's favourites. */
package tvbrowser.extras.favoritesplugin.dlgs;

import java.util.ArrayList;
import java.util.List;

import tvbrowser.extras.favoritesplugin.core.Favorite;

/** The host's favourites; the host example adds them from its programme data. */
public class FavoriteTreeModel {
  private static final FavoriteTreeModel INSTANCE = new FavoriteTreeModel();

  private final List<Favorite> favorites = new ArrayList<Favorite>();

  public static FavoriteTreeModel getInstance() {
    return INSTANCE;
  }

  public synchronized Favorite[] getFavoriteArr() {
    return favorites.toArray(new Favorite[favorites.size()]);
  }

  public synchronized void add(Favorite favorite) {
    favorites.add(favorite);
  }

  public synchronized void clear() {
    favorites.clear();
  }
}
