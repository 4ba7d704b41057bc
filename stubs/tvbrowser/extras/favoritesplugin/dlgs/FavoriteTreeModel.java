/* Stand-in for the host program's favourites (the host is not available): holds the host example's favourites. */
package tvbrowser.extras.favoritesplugin.dlgs;

import tvbrowser.extras.favoritesplugin.core.ActorsFavorite;
import tvbrowser.extras.favoritesplugin.core.AdvancedFavorite;
import tvbrowser.extras.favoritesplugin.core.Favorite;
import tvbrowser.extras.favoritesplugin.core.TitleFavorite;
import tvbrowser.extras.favoritesplugin.core.TopicFavorite;

/** The favourites of the host example, fitting hostexample/sample-data.txt. */
public class FavoriteTreeModel {
  private static final FavoriteTreeModel INSTANCE = new FavoriteTreeModel();

  private final Favorite[] favorites = {
      new TitleFavorite("Tatort", "Tatort", Favorite.MODE_CONTAINS).setChannels("ard").setTime(20 * 60, 23 * 60),
      new TitleFavorite("Tagesschau", "Tagesschau", Favorite.MODE_EXACT),
      new TopicFavorite("Nachrichten", "Nachrichten", Favorite.MODE_CONTAINS)
          .addExclusion(new Favorite.Exclusion("heute", null, null, -1, -1)),
      new TopicFavorite("Rom", "Rom", Favorite.MODE_CONTAINS).setChannels("zdf"),
      new ActorsFavorite("Humphrey Bogart", "Humphrey Bogart", Favorite.MODE_CONTAINS).setChannels("arte"),
      new ActorsFavorite("Münster-Tatort", "Axel Prahl, Jan Josef Liefers", Favorite.MODE_CONTAINS),
      new AdvancedFavorite("Krimis", "Krimi", Favorite.MODE_CONTAINS, "genre").setTime(20 * 60, 23 * 60)
          .addExclusion(new Favorite.Exclusion(null, null, "ard", -1, -1)),
      new AdvancedFavorite("Terra X", "Terra X", Favorite.MODE_CONTAINS, "title", "text").setChannels("zdf", "arte"),
  };

  public static FavoriteTreeModel getInstance() {
    return INSTANCE;
  }

  public Favorite[] getFavoriteArr() {
    return favorites.clone();
  }
}
