package jalsaro.favwizard.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import devplugin.Channel;
import devplugin.Plugin;

import lpg.lpgjavaruntime.IToken;

import jalsaro.data.SearchRule;
import jalsaro.favwizard.parser.FavConditionDecoder.FavProgramWrapper;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.LiteralDecoder.FieldType;
import jalsaro.parser.eval.EvaluationVisitor.AndList;
import jalsaro.parser.eval.EvaluationVisitor.OrList;
import jalsaro.parser.eval.EvaluationVisitor.ValueList;
import jalsaro.tmark1importer.XmlUtilities;

import util.ui.Localizer;

/**
 * A condition in favourite form: search terms of one kind, the shared limits (channel list,
 * time window, filter) and exclusions. Filled term by term by FavConditionDecoder; a kind rejects
 * every term it can not represent. getCondition() decodes back into the same favourite.
 */
public abstract class Favorite {
  static final Localizer mLocalizer = Localizer.getLocalizerFor(Favorite.class);

  /** One comparison: the fields joined by "|", the operator code and the values joined by "|". */
  public static class Term {
    public final int op;
    public final FieldType[] fields;
    public final Object[] values;

    public Term(int op, FieldType[] fields, Object[] values) {
      this.op = op;
      this.fields = fields;
      this.values = values;
    }

    public String getCondition() {
      return ConditionEncoder.getOrListCondition(op, fields, values);
    }
  }

  protected Vector<Term> terms = new Vector<Term>();
  protected String[] channels;
  protected LiteralDecoder.Time start;
  protected LiteralDecoder.Time end;
  protected String filter;
  protected Vector<Exclusion> exclusions = new Vector<Exclusion>();
  protected String name;

  /** The fields a search term may use. */
  public static FieldType[] getSearchFields() {
    return new FieldType[] {LiteralDecoder.FIELD_TITLE, LiteralDecoder.FIELD_DESC, LiteralDecoder.FIELD_ACTORS,
        LiteralDecoder.FIELD_GENRE, LiteralDecoder.FIELD_EPISODE};
  }

  /** The field this kind searches, or null when the user chooses the fields (advanced). */
  public abstract FieldType getField();

  /** Localized name of the kind. */
  public abstract String getTypeName();

  /** Whether the kind takes another search term on these fields. */
  protected boolean acceptTerm(int op, FieldType[] fields) {
    return terms.isEmpty() && fields.length == 1 && fields[0] == getField();
  }

  /** Whether the kind reports rejected terms to the decoder (only the most permissive kind does). */
  protected boolean reportsErrors() {
    return false;
  }

  /** True when the favourite has got its search term(s). */
  public boolean isComplete() {
    return getField() == null ? !terms.isEmpty() : terms.size() == 1;
  }

  public boolean extend(int op, ValueList fields, ValueList values, FavProgramWrapper program, IToken tok) {
    FieldType[] f = toFields(fields);
    if (f == null)
      return reject(program, tok, mLocalizer.msg("unknownField", "unknown field"));
    Object[] v = toValues(values);
    if (v == null)
      return reject(program, tok, mLocalizer.msg("badValues", "expect one value or values joined with '|'"));
    if (f.length == 1 && f[0] == LiteralDecoder.FIELD_CHANNEL) {
      if (op != 1 || channels != null || !allOf(v, String.class))
        return reject(program, tok, mLocalizer.msg("badChannel", "expect one channel list 'channel == \"A\"|\"B\"'"));
      channels = new String[v.length];
      System.arraycopy(v, 0, channels, 0, v.length);
      return true;
    }
    if (f.length == 1 && (f[0] == LiteralDecoder.FIELD_START || f[0] == LiteralDecoder.FIELD_END)) {
      boolean isStart = f[0] == LiteralDecoder.FIELD_START;
      if (op != (isStart ? 8 : 6) || v.length != 1 || !(v[0] instanceof LiteralDecoder.Time)
          || (isStart ? start : end) != null)
        return reject(program, tok, mLocalizer.msg("badTime", "expect one 'start >= HH:MM' and one 'end <= HH:MM'"));
      if (isStart)
        start = (LiteralDecoder.Time) v[0];
      else
        end = (LiteralDecoder.Time) v[0];
      return true;
    }
    for (FieldType field : f) {
      if (!isSearchField(field))
        return reject(program, tok, mLocalizer.msg("badField", "field {0} can not be searched here", field.getName()));
    }
    if (op < 1 || op > 4 || !allOf(v, String.class))
      return reject(program, tok, mLocalizer.msg("badSearch", "expect '==', 'contains', 'sndlike' or '=' with strings"));
    if (!acceptTerm(op, f))
      return reject(program, tok, mLocalizer.msg("badTerm", "this search term does not fit"));
    terms.add(new Term(op, f, v));
    return true;
  }

  /** Only filter("name") is taken, once. */
  public boolean extendMethod(String method, Object[] args) {
    if (filter != null || !isFilterCall(method, args))
      return false;
    filter = (String) args[0];
    return true;
  }

  public void setExclusions(Vector<Exclusion> exclusions) {
    this.exclusions = exclusions == null ? new Vector<Exclusion>() : exclusions;
  }

  public Vector<Exclusion> getExclusions() {
    return exclusions;
  }

  public Vector<Term> getTerms() {
    return terms;
  }

  public void setTerms(Vector<Term> terms) {
    this.terms = terms;
  }

  /** Channel names, or null for all channels. */
  public String[] getChannels() {
    return channels;
  }

  public void setChannels(String[] channels) {
    this.channels = channels != null && channels.length == 0 ? null : channels;
  }

  public LiteralDecoder.Time getStart() {
    return start;
  }

  public void setStart(LiteralDecoder.Time start) {
    this.start = start;
  }

  public LiteralDecoder.Time getEnd() {
    return end;
  }

  public void setEnd(LiteralDecoder.Time end) {
    this.end = end;
  }

  /** Name of the host filter, or null. */
  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
  }

  public String getCondition() {
    Vector<String> parts = new Vector<String>();
    for (Term t : terms)
      parts.add(t.getCondition());
    if (channels != null)
      parts.add(ConditionEncoder.getOrListCondition(1, LiteralDecoder.FIELD_CHANNEL, channels));
    if (start != null)
      parts.add(ConditionEncoder.getOrListCondition(8, LiteralDecoder.FIELD_START, start));
    if (end != null)
      parts.add(ConditionEncoder.getOrListCondition(6, LiteralDecoder.FIELD_END, end));
    if (filter != null)
      parts.add(ConditionEncoder.getMethod(LiteralDecoder.METHOD_FILTER, filter).trim());
    for (Exclusion e : exclusions) {
      String c = e.getCondition();
      if (c.length() > 0)
        parts.add("!(" + c + ")");
    }
    return join(parts, " && ");
  }

  /** The name given by the host, else the search values. */
  public String getName() {
    if (name != null && name.length() > 0)
      return name;
    Vector<String> vals = new Vector<String>();
    for (Term t : terms)
      for (Object v : t.values)
        vals.add(String.valueOf(v));
    return join(vals, ", ");
  }

  /** HTML summary for the advanced condition tab. */
  public String getDescription() {
    StringBuilder b = new StringBuilder();
    b.append("<b>").append(XmlUtilities.maskHtml(getTypeName())).append("</b><br>");
    for (Term t : terms)
      b.append(XmlUtilities.maskHtml(mLocalizer.msg("search", "search: {0}", t.getCondition()))).append("<br>");
    b.append(XmlUtilities.maskHtml(mLocalizer.msg("channels", "channels: {0}",
        channels == null ? mLocalizer.msg("all", "all") : join(Arrays.asList(channels), ", ")))).append("<br>");
    if (start != null || end != null)
      b.append(XmlUtilities.maskHtml(mLocalizer.msg("time", "time: {0} - {1}", start == null ? "" : start.toString(),
          end == null ? "" : end.toString()))).append("<br>");
    if (filter != null)
      b.append(XmlUtilities.maskHtml(mLocalizer.msg("filter", "filter: {0}", filter))).append("<br>");
    for (Exclusion e : exclusions)
      b.append(XmlUtilities.maskHtml(mLocalizer.msg("exclusion", "except: {0}", e.getCondition()))).append("<br>");
    return b.toString();
  }

  /**
   * Fills this favourite and the rule's title from the bytes the host's favourite wrote with
   * writeData: int version (1), name, search text, int search mode (0 contains, 1 exact, 2 regular
   * expression), the kind's fields (advanced only: int count, field names), int count and channel
   * ids, int from and int to (minutes, -1 for none), filter name, int count and exclusions (title,
   * topic, channel id, int from, int to). Strings are written with writeObject and may be null.
   */
  public void read(ObjectInputStream in, SearchRule sr) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version != 1)
      throw new IOException("unknown favorite version " + version);
    name = (String) in.readObject();
    String text = (String) in.readObject();
    int mode = in.readInt();
    if (mode < 0 || mode > 2)
      throw new IOException("unknown search mode " + mode);
    FieldType[] fields = readFields(in);
    Object[] values = splitSearchText(text == null ? "" : text);
    if (values.length == 0 || fields.length == 0)
      throw new IOException("favorite without search text");
    terms = new Vector<Term>();
    terms.add(new Term(new int[] {2, 1, 4}[mode], fields, values));
    int n = in.readInt();
    Vector<String> chs = new Vector<String>();
    for (int i = 0; i < n; i++)
      chs.add(channelName((String) in.readObject()));
    setChannels(chs.toArray(new String[chs.size()]));
    start = readTime(in);
    end = readTime(in);
    filter = (String) in.readObject();
    exclusions = new Vector<Exclusion>();
    n = in.readInt();
    for (int i = 0; i < n; i++) {
      Exclusion e = new Exclusion();
      e.add(2, LiteralDecoder.FIELD_TITLE, in.readObject());
      e.add(2, LiteralDecoder.FIELD_DESC, in.readObject());
      String ch = (String) in.readObject();
      e.add(1, LiteralDecoder.FIELD_CHANNEL, ch == null ? null : channelName(ch));
      e.add(8, LiteralDecoder.FIELD_START, readTime(in));
      e.add(6, LiteralDecoder.FIELD_END, readTime(in));
      if (e.getCondition().length() > 0)
        exclusions.add(e);
    }
    sr.setTitle(getName());
  }

  /** The fields part of writeData; the single field of the kind by default. */
  protected FieldType[] readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
    return new FieldType[] {getField()};
  }

  /** The search values of the host's search text. */
  protected Object[] splitSearchText(String text) {
    return text.trim().length() == 0 ? new Object[0] : new Object[] {text};
  }

  private static LiteralDecoder.Time readTime(ObjectInputStream in) throws IOException {
    int t = in.readInt();
    return t < 0 ? null : new LiteralDecoder.Time(t);
  }

  /** The name of the subscribed channel with this id, else the id. */
  static String channelName(String id) {
    for (Channel c : Plugin.getPluginManager().getSubscribedChannels())
      if (c.getId().equals(id))
        return c.getName();
    return id;
  }

  private boolean reject(FavProgramWrapper program, IToken tok, String msg) {
    if (reportsErrors())
      program.assure(false, msg, tok);
    return false;
  }

  static boolean isFilterCall(String method, Object[] args) {
    return method != null && method.equalsIgnoreCase(LiteralDecoder.METHOD_FILTER.getName()) && args != null
        && args.length == 1 && args[0] instanceof String;
  }

  static boolean isSearchField(FieldType f) {
    for (FieldType s : getSearchFields())
      if (s == f)
        return true;
    return false;
  }

  /** The field type of a field name, or null for an unknown name. */
  static FieldType toField(Object name) {
    return name instanceof String ? LiteralDecoder.getField((String) name) : null;
  }

  /** The fields of an or-list of known field names, else null. */
  static FieldType[] toFields(ValueList fields) {
    if (fields == null || fields instanceof AndList || fields.isEmpty())
      return null;
    FieldType[] result = new FieldType[fields.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = toField(fields.get(i));
      if (result[i] == null)
        return null;
    }
    return result;
  }

  /**
   * The values of an or-list (nested or-lists flattened, blank strings skipped), or null for an
   * and-list, a failed value or no value.
   */
  static Object[] toValues(ValueList values) {
    Vector<Object> result = new Vector<Object>();
    if (values == null || !addValues(values, result) || result.isEmpty())
      return null;
    return result.toArray();
  }

  private static boolean addValues(ValueList values, Vector<Object> result) {
    if (values instanceof AndList)
      return false;
    for (Object v : values) {
      if (v == null)
        return false;
      if (v instanceof ValueList) {
        if (!addValues((ValueList) v, result))
          return false;
      } else if (!(v instanceof String) || ((String) v).trim().length() > 0)
        result.add(v);
    }
    return true;
  }

  static boolean allOf(Object[] values, Class<?> type) {
    for (Object v : values)
      if (!type.isInstance(v))
        return false;
    return true;
  }

  static String join(List<String> parts, String sep) {
    StringBuilder b = new StringBuilder();
    for (String p : parts) {
      if (p == null || p.length() == 0)
        continue;
      if (b.length() > 0)
        b.append(sep);
      b.append(p);
    }
    return b.toString();
  }
}
