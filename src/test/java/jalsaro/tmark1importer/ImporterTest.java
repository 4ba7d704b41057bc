/*
 * Tests the importer of rule files. A sample XML file must become four rules with the expected
 * search commands. Once the search thread has run them, those rules must find the expected sample
 * programmes. Non-XML text must throw SAXException, and rules without search text or with an
 * unreadable start time must be dropped. The importer takes the target rule set and a search
 * thread, which these tests pass as null when no search is wanted.
 */
package jalsaro.tmark1importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

import devplugin.Date;
import devplugin.Program;
import hostexample.SampleData;
import jalsaro.JalsaRo;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;

public class ImporterTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void importsSampleRulesThatFindTheSamplePrograms() throws Exception {
    // Loads the sample programme data that the matches below are checked against.
    SampleData.loadSample();
    JalsaRo plugin = new JalsaRo();
    RuleSet root = new RuleSet("root");
    String path = new File(getClass().getClassLoader().getResource("hostexample/tmark1-sample.xml").toURI()).getPath();

    CountDownLatch done = new CountDownLatch(1);
    // Waits until the search thread is blocked waiting, before anything is queued for it.
    while (plugin.searchthread.getState() != Thread.State.WAITING)
      Thread.sleep(10);
    // The empty rule set and the imported rules are queued while holding the thread's own lock.
    // The latch is counted down by the callback given with the empty set, and the match checks
    // below wait on it.
    synchronized (plugin.searchthread) {
      plugin.searchthread.add(new RuleSet("none"), new Date(), null, done::countDown);
      new Importer(path, root, plugin.searchthread);
    }

    // Four rules are expected, but only three commands are compared; Terra X is checked through
    // its matches alone.
    assertEquals(4, root.getRules().size());
    assertEquals("title contains \"Tatort\" && channel == \"ARD\" && start >= 20:00",
        root.getRule("Tatort am Abend").getCommand());
    assertEquals("title contains \"Tagesschau\" && channel == \"ARD\" && start >= 19:00 && end <= 20:30",
        root.getRule("Tagesschau").getCommand());
    // Two channels become one alternative list on the right of ==.
    assertEquals("title contains \"Tracks\" && channel == \"arte\"|\"ZDF\"",
        root.getRule("Musikmagazin").getCommand());

    // Matches are read only after the callback has run; if it has not run within 30 seconds, the
    // test fails.
    assertTrue(done.await(30, TimeUnit.SECONDS));
    assertMatches(root.getRule("Tatort am Abend"), 2, "Tatort", "ARD");
    assertMatches(root.getRule("Terra X"), 2, "Terra X", "ZDF");
    assertMatches(root.getRule("Tagesschau"), 3, "Tagesschau", "ARD");
    assertMatches(root.getRule("Musikmagazin"), 2, "Tracks", "arte");
  }

  /**
   * Checks the match count, then that every match has exactly the given title and channel name.
   */
  private static void assertMatches(SearchRule rule, int count, String title, String channel) {
    Program[] matches = rule.getMatches();
    assertEquals(rule.getTitle(), count, matches.length);
    for (Program p : matches) {
      assertEquals(title, p.getTitle());
      assertEquals(channel, p.getChannel().getName());
    }
  }

  @Test(expected = SAXException.class)
  public void fileThatIsNotXmlThrows() throws Exception {
    File file = tmp.newFile("rules.txt");
    // Tab-indented text instead of XML.
    Files.write(file.toPath(), "Tatort\n\ttitle contains \"Tatort\"\n".getBytes(StandardCharsets.UTF_8));
    new Importer(file.getPath(), new RuleSet("root"), null);
  }

  @Test
  public void ruleWithoutSearchTextOrWithABadTimeIsNotImported() throws Exception {
    File file = tmp.newFile("rules.xml");
    // The first rule has channels but no title, and the second has a title but an unparsable
    // start; neither may be added.
    Files.write(file.toPath(), "<tmark1><rule channels=\"ARD\"/><rule title=\"Tatort\" start=\"8 pm\"/></tmark1>"
        .getBytes(StandardCharsets.UTF_8));
    RuleSet root = new RuleSet("root");

    new Importer(file.getPath(), root, null);

    assertEquals(0, root.getRules().size());
  }
}
