package jalsaro.favwizard.core;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.LiteralDecoder.FieldType;

/**
 * One search term on the whole text of a programme (<code>text contains "..."</code>).
 */
public class TopicFavorite extends Favorite {
  @Override
  public FieldType getField() {
    return LiteralDecoder.FIELD_DESC;
  }

  @Override
  public String getTypeName() {
    return mLocalizer.msg("topicType", "Topic");
  }
}
