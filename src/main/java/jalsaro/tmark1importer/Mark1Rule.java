package jalsaro.tmark1importer;

import java.util.Enumeration;
import java.util.Vector;

import jalsaro.favwizard.core.ConditionEncoder;
import jalsaro.parser.LiteralDecoder;

/**
 * A rule element of the predecessor's file; its attributes are described in Importer.
 */
public class Mark1Rule extends XmlNode {
  public Mark1Rule() {
    super();
  }

  /** The title attribute, or the search text when there is no title. */
  public String getTitle() {
    String title = xmlGetAttr("title", "").trim();
    return title.length() > 0 ? title : xmlGetAttr("search", "").trim();
  }

  public Enumeration<ProgramDesc> getMatchesEnum() {
    return new ChildrenFilter<ProgramDesc>(ProgramDesc.class).getVector(this).elements();
  }

  /**
   * The condition in the forms the fast path of the search understands, e.g.
   * <code>title contains "Tatort" &amp;&amp; channel == "ARD" &amp;&amp; start &gt;= 20:00</code>.
   * Null when the rule has neither search text nor title, or a time is not HH:MM.
   */
  public String getCommand() {
    String search = xmlGetAttr("search", "").trim();
    if (search.length() == 0)
      search = getTitle();
    if (search.length() == 0)
      return null;
    Vector<String> channels = new Vector<String>();
    for (String channel : xmlGetAttr("channels", new String[0])) {
      if (channel.trim().length() > 0)
        channels.add(channel.trim());
    }
    LiteralDecoder.Time start, end;
    try {
      start = LiteralDecoder.Time.parse(xmlGetAttr("start", ""));
      end = LiteralDecoder.Time.parse(xmlGetAttr("end", ""));
    } catch (IllegalArgumentException e) {
      return null;
    }
    String command = ConditionEncoder.getOrListCondition(2, LiteralDecoder.FIELD_TITLE, search);
    String[] limits = {
        ConditionEncoder.getOrListCondition(1, LiteralDecoder.FIELD_CHANNEL, channels.toArray()),
        ConditionEncoder.getOrListCondition(8, LiteralDecoder.FIELD_START, start),
        ConditionEncoder.getOrListCondition(6, LiteralDecoder.FIELD_END, end)};
    for (String limit : limits) {
      if (limit.length() > 0)
        command += " && " + limit;
    }
    return command;
  }
}
