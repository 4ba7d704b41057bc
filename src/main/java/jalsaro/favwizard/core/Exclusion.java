/*
 * Collects the terms of one negated part of a favourite's condition and turns them back into
 * condition text. FavConditionDecoder fills it through extend and extendMethod, and Favorite.read
 * fills it through add. getCondition lists the comparisons first, then the filter calls, and
 * Favorite.getCondition wraps any non-empty result in "!( )".
 */
package jalsaro.favwizard.core;

import java.util.Vector;

import lpg.lpgjavaruntime.IToken;

import jalsaro.favwizard.parser.FavConditionDecoder.FavProgramWrapper;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.LiteralDecoder.FieldType;
import jalsaro.parser.eval.EvaluationVisitor.ValueList;

/**
 * The contents of one <code>!( ... )</code>: comparisons and filter calls joined with "&&".
 */
public class Exclusion {
  private Vector<Favorite.Term> terms = new Vector<Favorite.Term>();
  private Vector<String> filters = new Vector<String>();

  public boolean extend(int op, ValueList fields, ValueList values, FavProgramWrapper program, IToken tok) {
    FieldType[] f = Favorite.toFields(fields);
    Object[] v = Favorite.toValues(values);
    // Operator codes 1 to 8 pass here, wider than the 1 to 4 that Favorite.extend allows for
    // search terms, so start and end bounds fit into an exclusion too. Each failure is reported
    // through program.assure and returns false.
    if (f == null || v == null || op < 1 || op > 8) {
      program.assure(false, Favorite.mLocalizer.msg("badExclusion", "this term can not be used in an exclusion"), tok);
      return false;
    }
    for (Object o : v) {
      if (!(o instanceof String) && !(o instanceof LiteralDecoder.Time)) {
        program.assure(false, Favorite.mLocalizer.msg("badExclusionValue", "expect strings or times in an exclusion"), tok);
        return false;
      }
    }
    terms.add(new Favorite.Term(op, f, v));
    return true;
  }

  /** Only filter("name") is taken. */
  public boolean extendMethod(String method, Object[] args) {
    if (!Favorite.isFilterCall(method, args))
      return false;
    filters.add((String) args[0]);
    return true;
  }

  /** Adds <code>field op value</code>; a null or blank value adds nothing. */
  public void add(int op, FieldType field, Object value) {
    // An exclusion read with every field blank gets no terms and so an empty condition, which
    // Favorite.read then drops.
    if (value != null && value.toString().trim().length() > 0)
      terms.add(new Favorite.Term(op, new FieldType[] {field}, new Object[] {value}));
  }

  /** The inner conjunction, without "!( )". */
  public String getCondition() {
    Vector<String> parts = new Vector<String>();
    for (Favorite.Term t : terms)
      parts.add(t.getCondition());
    for (String f : filters)
      parts.add(ConditionEncoder.getMethod(LiteralDecoder.METHOD_FILTER, f).trim());
    // join skips empty parts, so an exclusion with nothing in it yields "".
    return Favorite.join(parts, " && ");
  }

  @Override
  public String toString() {
    return getCondition();
  }
}
