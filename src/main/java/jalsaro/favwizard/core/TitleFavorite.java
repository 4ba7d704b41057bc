/*
 * Favourite kind that takes exactly one search term, on the title field alone, shown as "Title".
 */
package jalsaro.favwizard.core;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.LiteralDecoder.FieldType;

/**
 * One search term on the title.
 */
public class TitleFavorite extends Favorite {
  @Override
  public FieldType getField() {
    return LiteralDecoder.FIELD_TITLE;
  }

  @Override
  public String getTypeName() {
    return mLocalizer.msg("titleType", "Title");
  }
}
