package jalsaro.favwizard.core;

import java.util.Vector;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.LiteralDecoder.FieldType;

/**
 * One search term on the actors: any of the names given.
 */
public class ActorsFavorite extends Favorite {
  @Override
  public FieldType getField() {
    return LiteralDecoder.FIELD_ACTORS;
  }

  @Override
  public String getTypeName() {
    return mLocalizer.msg("actorsType", "Actors");
  }

  /** The host keeps the actor names in one text, separated by commas. */
  @Override
  protected Object[] splitSearchText(String text) {
    Vector<Object> names = new Vector<Object>();
    for (String s : text.split(","))
      if (s.trim().length() > 0)
        names.add(s.trim());
    return names.toArray();
  }
}
