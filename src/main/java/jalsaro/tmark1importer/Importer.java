/*
 * The predecessor's (TMark1) rule file, as read here: XML (ISO-8859-1, as XmlNode writes it)
 *
 *   <?xml version="1.0" encoding="ISO-8859-1"?>
 *   <tmark1>                        root element; its tag is not checked
 *     <rule title="Tatort am Abend" search="Tatort" channels="ARD&#10;ZDF" start="20:00" end="23:30"/>
 *   </tmark1>
 *
 * Elements <rule> directly below the root; attributes:
 *   title     the rule's title (default: search)
 *   search    text that the programme title contains (default: title)
 *   channels  optional channel names, one per line (XmlNode's String[] format, &#10; in the file)
 *   start     optional HH:MM, the programme begins at or after it
 *   end       optional HH:MM, the programme ends at or before it
 * Other elements, and anything inside a rule (the predecessor's matches and episode lists), are
 * read and ignored.
 */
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

import util.ui.Localizer;

/**
 * Imports the rules of a predecessor's file (format above) into the folder "TMark1" of root
 * and queues their search from today. getMessage() tells how many rules came in, or why none
 * did.
 */
public class Importer extends XmlNode {
  private static final Localizer mLocalizer = Localizer.getLocalizerFor(Importer.class);

  static {
    new TagMapper(Importer.class, "rule", Mark1Rule.class);
    new TagMapper(Importer.class, null, XmlNode.class);
    new TagMapper(Mark1Rule.class, null, XmlNode.class);
  }

  private String message;

  public Importer(String path, RuleSet root, SearchThread st) {
    try (InputStream in = new FileInputStream(path)) {
      xmlImportStream(in, new XmlEnvironment(this));
    } catch (SAXException e) {
      message = mLocalizer.msg("noXml", "{0} is not a TMark1 rule file:\n{1}", path, e.getMessage());
      return;
    } catch (IOException e) {
      message = mLocalizer.msg("notReadable", "{0} could not be read:\n{1}", path, e.getMessage());
      return;
    }

    Vector<Mark1Rule> rules = new ChildrenFilter<Mark1Rule>(Mark1Rule.class).getVector(this);
    String folder = mLocalizer.msg("folder", "TMark1");
    int imported = 0;
    for (Mark1Rule rule : rules) {
      String command = rule.getCommand();
      if (command == null)
        continue;
      SearchRule sr = new SearchRule(rule.getTitle(), command);
      root.makeFolder(folder).add(sr);
      st.add(sr, new Date(), null, null);
      imported++;
    }

    if (rules.size() == 0)
      message = mLocalizer.msg("noRules", "{0} contains no TMark1 rules.", path);
    else if (imported == 0)
      message = mLocalizer.msg("noUsableRules", "None of the {0} rules in {1} could be imported: each lacks a search text or has a time that is not HH:MM.", rules.size(), path);
    else
      message = mLocalizer.msg("imported", "{0} of {1} rules imported into the folder \"{2}\".", imported, rules.size(), folder);
  }

  /** The result for the user. */
  public String getMessage() {
    return message;
  }
}
