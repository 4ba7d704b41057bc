package jalsaro.tmark1importer;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalsaro.parser.LiteralDecoder;

/**
 * A rule element of the predecessor's file; its attributes are described in Importer.
 */
public class Mark1Rule extends XmlNode {
  private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");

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
    String command = "title contains " + quote(search);

    String channels = "";
    for (String channel : xmlGetAttr("channels", new String[0])) {
      if (channel.trim().length() > 0)
        channels += (channels.length() > 0 ? "|" : "") + quote(channel.trim());
    }
    if (channels.length() > 0)
      command += " && channel == " + channels;

    String start = getTime("start");
    String end = getTime("end");
    if (start == null || end == null)
      return null;
    if (start.length() > 0)
      command += " && start >= " + start;
    if (end.length() > 0)
      command += " && end <= " + end;
    return command;
  }

  /** The attribute as HH:MM; "" when it is missing, null when it is not a time. */
  private String getTime(String key) {
    String value = xmlGetAttr(key, "").trim();
    if (value.length() == 0)
      return "";
    Matcher m = TIME.matcher(value);
    if (!m.matches() || Integer.parseInt(m.group(2)) > 59)
      return null;
    return String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2));
  }

  private static String quote(String s) {
    return "\"" + LiteralDecoder.maskString(s) + "\"";
  }
}
