package jalsaro.tmark1importer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.SAXException;

import devplugin.Date;

import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.data.SearchThread;

/**
 * Imports the rules of a predecessor's (TMark1) rule file into root and queues their search from
 * today. The file is XML (ISO-8859-1, as XmlNode writes it):
 *
 * <pre>
 *   &lt;?xml version="1.0" encoding="ISO-8859-1"?&gt;
 *   &lt;tmark1&gt;                        root element; its tag is not checked
 *     &lt;rule title="Tatort am Abend" search="Tatort" channels="ARD&amp;#10;ZDF" start="20:00" end="23:30"/&gt;
 *   &lt;/tmark1&gt;
 * </pre>
 *
 * Elements &lt;rule&gt; directly below the root; attributes:
 * <pre>
 *   title     the rule's title (default: search)
 *   search    text that the programme title contains (default: title)
 *   channels  optional channel names, one per line (XmlNode's String[] format, &amp;#10; in the file)
 *   start     optional HH:MM, the programme begins at or after it
 *   end       optional HH:MM, the programme ends at or before it
 * </pre>
 * Other elements, and anything inside a rule (the predecessor's matches and episode lists), are
 * read and ignored. Rules without search text or title, or with a time that is not HH:MM, are
 * left out.
 */
public class Importer extends XmlNode {
  static {
    new TagMapper(Importer.class, "rule", Mark1Rule.class);
    new TagMapper(Importer.class, null, XmlNode.class);
    new TagMapper(Mark1Rule.class, null, XmlNode.class);
  }

  public Importer(String path, RuleSet root, SearchThread st) throws SAXException, IOException {
    try (InputStream in = new FileInputStream(path)) {
      xmlImportStream(in, new XmlEnvironment(this));
    }

    Vector<Mark1Rule> rules = new ChildrenFilter<Mark1Rule>(Mark1Rule.class).getVector(this);
    for (Mark1Rule rule : rules) {
      String command = rule.getCommand();
      if (command == null)
        continue;
      SearchRule sr = new SearchRule(rule.getTitle(), command);
      root.add(sr);
      st.add(sr, new Date(), null, null);
    }
  }
}
