package jalsaro.favwizard.core;

import java.io.IOException;
import java.io.ObjectInputStream;

import jalsaro.parser.LiteralDecoder.FieldType;

/**
 * Search terms joined with "&&", each on fields the user chose. It takes every term the other
 * kinds take, so it is the one that reports why a term does not fit.
 */
public class AdvancedFavorite extends Favorite {
  @Override
  public FieldType getField() {
    return null;
  }

  @Override
  public String getTypeName() {
    return mLocalizer.msg("advancedType", "Advanced");
  }

  @Override
  protected boolean acceptTerm(int op, FieldType[] fields) {
    return true;
  }

  @Override
  protected boolean reportsErrors() {
    return true;
  }

  @Override
  protected FieldType[] readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int n = in.readInt();
    FieldType[] fields = new FieldType[n];
    for (int i = 0; i < n; i++) {
      fields[i] = toField(in.readObject());
      if (fields[i] == null || !isSearchField(fields[i]))
        throw new IOException("unknown search field");
    }
    return fields;
  }
}
