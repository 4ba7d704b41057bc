/*
 * Tests search rules end to end against the host's sample data. Each test builds rules and queues
 * them on the plugin's search thread through the search helpers, which block until the searches
 * finish. The tests then check matches, new-match state, markers and priorities, context-menu
 * actions, the write/read round trip, text export and import, forwarding to the reminder, and the
 * notice dialog. setUp gives every test a fresh sample data set and plugin.
 */
package jalsaro.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.Program;
import devplugin.ProgramReceiveTarget;
import hostexample.SampleData;
import hostexample.SampleProgram;
import jalsaro.JalsaRo;
import jalsaro.actions.CreateSearchFromProgramAction;
import jalsaro.actions.DeleteRuleAction;
import jalsaro.actions.MarkAsAction;
import reminderplugin.ReminderPlugin;

public class SearchRuleTest {
  @org.junit.Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Its receive target is given to rules, and it is also checked as a marker on forwarded matches.
   */
  private ReminderPlugin reminder;
  private JalsaRo plugin;

  @Before
  public void setUp() throws Exception {
    reminder = SampleData.loadSample();
    plugin = new JalsaRo();
  }

  /**
   * Runs queue while the idle search thread can't start, then waits until every queued search is
   * done. The thread must be idle first: it tells its listeners as soon as it finds no search.
   */
  private void search(Runnable queue) throws InterruptedException {
    while (plugin.searchthread.getState() != Thread.State.WAITING) Thread.sleep(5);
    // Counted down by the callback of the last, empty search.
    CountDownLatch done = new CountDownLatch(1);
    synchronized (plugin.searchthread) {
      queue.run();
      // The empty rule set is queued inside the same locked block, after queue's searches, so its
      // callback runs once they are done.
      plugin.searchthread.add(new RuleSet("none"), new Date(), null, done::countDown);
    }
    // Fails instead of hanging when the searches never finish.
    assertTrue(done.await(30, TimeUnit.SECONDS));
  }

  private void search(final Rule rule) throws InterruptedException {
    // Searches from today with a null end and no callback.
    search(() -> plugin.searchthread.add(rule, new Date(), null, null));
  }

  private static void await(Callable<Boolean> cond) throws Exception {
    // Polls up to 300 times at 50 ms, about 15 seconds, then asserts once more so that a condition
    // that never holds fails the test.
    for (int i = 0; i < 300 && !cond.call(); i++) Thread.sleep(50);
    assertTrue(cond.call());
  }

  private static String titles(SearchRule rule) {
    String[] t = new String[rule.countMatches()];
    int i = 0;
    for (Program p : rule.getMatches()) t[i++] = p.getChannel().getName() + ":" + p.getTitle();
    // Sorting makes the result independent of match order, e.g. "ARD:Tatort,ZDF:Terra X".
    Arrays.sort(t);
    return String.join(",", t);
  }

  private static boolean markedBy(Program p, Marker m) {
    return Arrays.asList(p.getMarkerArr()).contains(m);
  }

  @Test
  public void searchesFastAndFullPathAndCreatesSearchFromProgram() throws Exception {
    RuleSet f = new RuleSet("f");
    SearchRule fast = new SearchRule("fast", "title contains \"Tatort\" && channel == \"ARD\"");
    SearchRule full = new SearchRule("full", "title == \"Tatort\" || title == \"Terra X\"");
    SearchRule bad = new SearchRule("bad", "title contains");
    f.add(fast);
    f.add(full);
    f.add(bad);
    // fast has a clean simple form; full fails the simple form but still parses to an AST with an
    // empty error message; bad fails both.
    assertEquals(0, fast.getSimple().errors.size());
    assertTrue(full.getSimple().errors.size() > 0);
    assertNotNull(full.getAst());
    assertEquals("", full.getErrorMessage());
    assertEquals(null, bad.getAst());
    assertTrue(bad.getErrorMessage().length() > 0);
    assertTrue(bad.getSimple().errors.size() > 0);

    // Searches the set, which covers all three rules.
    search(f);

    assertEquals("ARD:Tatort,ARD:Tatort", titles(fast));
    assertEquals("ARD:Tatort,ARD:Tatort,ZDF:Terra X,ZDF:Terra X", titles(full));
    assertEquals(0, bad.countMatches());
    // Every match is new after the first search.
    assertTrue(fast.isNewMatch(fast.getMatches()[0]));

    // The id is "arte_1215", with 20:15 given as minutes after midnight.
    final Program casablanca = devplugin.Plugin.getPluginManager().getProgram(new Date(), "arte_" + (20 * 60 + 15));
    // Run inside the helper so the test waits for the search of the rule the action creates.
    search(() -> new CreateSearchFromProgramAction(casablanca).actionPerformed(null));
    SearchRule created = plugin.root.getRule("Casablanca");
    assertEquals("title contains \"Casablanca\"", created.getCommand());
    assertArrayEquals(new Program[] {casablanca}, created.getMatches());
  }

  @Test
  public void marksUnmarksAndOffersEditInTheContextMenu() throws Exception {
    // Marker level 1, no receive targets; each match shows it as mark priority 1.
    final SearchRule rule = new SearchRule("Terra", "title == \"Terra X\"", 0, 1, null, null);
    plugin.root.add(rule);
    search(rule);
    Program[] terra = rule.getMatches();
    assertEquals(2, terra.length);
    for (Program p : terra) {
      assertTrue(markedBy(p, rule));
      assertEquals(1, p.getMarkPriority());
    }
    assertEquals(2, plugin.getContextMenuActions(terra[0]).getSubActions().length);

    // Level 3 on root raises the matches below it to priority 3; on the rule, -1 removes its
    // marker and 0 restores it.
    new MarkAsAction(3, new Rule[] {plugin.root}).actionPerformed(null);
    assertEquals(3, terra[1].getMarkPriority());
    new MarkAsAction(-1, new Rule[] {rule}).actionPerformed(null);
    assertFalse(markedBy(terra[0], rule));
    new MarkAsAction(0, new Rule[] {rule}).actionPerformed(null);
    assertTrue(markedBy(terra[0], rule));

    // The new command is set inside the helper so the test waits for the search that follows; only
    // the Terra X at or after 21:00 remains.
    search(() -> rule.setCommand("title == \"Terra X\" && start >= 21:00"));
    assertEquals("ZDF:Terra X", titles(rule));
    Program kept = rule.getMatches()[0];
    // The dropped match loses the rule's marker, and the kept one keeps it.
    for (Program p : terra) assertEquals(p == kept, markedBy(p, rule));
    // Found by the earlier search as well, so no longer new.
    assertFalse(rule.isNewMatch(kept));

    new DeleteRuleAction(new Rule[] {rule}).actionPerformed(null);
    // Deleting removes both the marker and the rule from root.
    assertFalse(markedBy(kept, rule));
    assertEquals(null, plugin.root.getRule("Terra"));
  }

  @Test
  public void dataUpdateSearchesEveryRule() throws Exception {
    SearchRule searched = new SearchRule("Tagesschau", "title == \"Tagesschau\"");
    plugin.root.add(searched);
    // Only this rule is searched beforehand; the second rule and an extra Tagesschau tomorrow are
    // added without a search.
    search(searched);
    SearchRule unsearched = new SearchRule("Tatort", "title == \"Tatort\"");
    plugin.root.makeFolder("Krimi").add(unsearched);
    Plugin.getPluginManager().addProgram(
        new SampleProgram(Plugin.getPluginManager().getSubscribedChannels()[1], new Date().addDays(1), 22 * 60, 15, "Tagesschau"));

    // After the update no rule needs a search, and both rules hold every current match, the new
    // programme included.
    search(() -> plugin.handleTvDataUpdateFinished());
    assertFalse(plugin.root.hasFlag(Rule.NEEDSEARCH));
    assertEquals("ARD:Tagesschau,ARD:Tagesschau,ARD:Tagesschau,ZDF:Tagesschau", titles(searched));
    assertEquals("ARD:Tatort,ARD:Tatort", titles(unsearched));
  }

  @Test
  public void openEndedSearchQueuedAgainWithAnEndStaysOpen() throws Exception {
    final SearchRule tatort = new SearchRule("Tatort", "title == \"Tatort\"");
    final SearchRule terra = new SearchRule("Terra", "title == \"Terra X\"");
    final RuleSet krimi = plugin.root.makeFolder("Krimi");
    krimi.add(tatort);
    search(() -> {
      plugin.searchthread.add(tatort, new Date(), null, null);
      // The rules are queued open-ended and then again with an end of today, directly and through
      // their folder; the later bounded requests still leave both programmes of each rule found.
      plugin.searchthread.add(krimi, new Date(), new Date(), null);
      plugin.searchthread.add(terra, new Date(), null, null);
      plugin.searchthread.add(terra, new Date(), new Date(), null);
    });
    assertEquals("ARD:Tatort,ARD:Tatort", titles(tatort));
    assertEquals("ZDF:Terra X,ZDF:Terra X", titles(terra));
  }

  @Test
  public void searchWithoutProgramDataFinishes() throws Exception {
    // With no programmes the search still completes, with zero matches.
    Plugin.getPluginManager().clear();
    SearchRule rule = new SearchRule("Tatort", "title == \"Tatort\"");
    search(rule);
    assertEquals(0, rule.countMatches());
  }

  @Test
  public void writeAndReadGiveBackRulesSettingsAndMatches() throws Exception {
    RuleSet folder = plugin.root.makeFolder("Krimi");
    // Marker level 2, the reminder as receive target, and notify on.
    SearchRule rule = new SearchRule("Tatort", "title == \"Tatort\"", 0, 2, new ProgramReceiveTarget[] {reminder.getTarget()}, true);
    folder.add(rule);
    search(rule);
    // Closes the notice the new matches opened.
    disposeNotice("/Krimi/Tatort");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      plugin.writeData(out);
    }

    // A second plugin reads what the first wrote, as on a restart.
    JalsaRo restarted = new JalsaRo();
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      restarted.readData(in);
    }

    SearchRule read = restarted.root.getFolder("Krimi").getRule("Tatort");
    assertEquals("title == \"Tatort\"", read.getCommand());
    assertEquals(2, read.getMarkerLevel());
    assertArrayEquals(new ProgramReceiveTarget[] {reminder.getTarget()}, read.getReceiveTargets());
    assertTrue(read.isNotify());
    assertArrayEquals(rule.getMatches(), read.getMatches());
    for (Program p : read.getMatches()) assertTrue(markedBy(p, read));
    assertEquals("/Krimi/Tatort", read.getPath());
    // Besides the written rules, the read plugin holds a rule named Erinnerer, and newrule is its
    // instant search and part of root.
    assertNotNull(restarted.root.getRule("Erinnerer"));
    assertSame(restarted.instantsearch, restarted.newrule);
    assertTrue(restarted.root.contains(restarted.newrule));
  }

  @Test
  public void exportedFolderImportsAsTheSameRules() throws Exception {
    RuleSet folder = new RuleSet("Export");
    folder.add(new SearchRule("News", "title contains \"Tagesschau\""));
    // A command spanning three lines checks that line breaks survive the text format.
    folder.makeFolder("Sub").add(new SearchRule("Two lines", "title contains\n\"Tatort\"\n&& channel == \"ARD\""));
    File file = tmp.newFile("rules.txt");
    try (FileOutputStream out = new FileOutputStream(file)) {
      folder.exportToTxt("", out);
    }

    RuleSet target = new RuleSet("target");
    try (FileInputStream in = new FileInputStream(file)) {
      target.importFromTxt(in);
    }

    RuleSet imported = target.getFolder("Export");
    assertEquals("title contains \"Tagesschau\"", imported.getRule("News").getCommand());
    assertEquals("title contains\n\"Tatort\"\n&& channel == \"ARD\"",
        imported.getFolder("Sub").getRule("Two lines").getCommand());
    // One rule and one folder only, so the line breaks in a command created no extra entries.
    assertEquals(1, imported.getRules().size());
    assertEquals(1, imported.getFolders().size());
  }

  @Test
  public void forwardsMatchesToTheReceiveTargetAndNotifiesNewOnes() throws Exception {
    // Marker level -1, forwarding to the reminder, notify on.
    final SearchRule rule = new SearchRule("Filme", "title == \"Casablanca\" || title == \"Der dritte Mann\"", 0, -1,
        new ProgramReceiveTarget[] {reminder.getTarget()}, true);
    plugin.root.makeFolder("Kino").add(rule);
    search(rule);

    assertEquals(2, rule.countMatches());
    // Forwarding happens later than the search, so it is polled.
    await(() -> markedBy(rule.getMatches()[0], reminder) && markedBy(rule.getMatches()[1], reminder));
    disposeNotice("/Kino/Filme");

    // Searching again finds the same programmes, which are then no longer new.
    search(rule);
    assertFalse(rule.isNewMatch(rule.getMatches()[0]));
  }

  /** Waits for the notice of new matches that lists the rule path, and closes it. */
  private static void disposeNotice(String path) throws Exception {
    // A one-element array lets the lambda hand the found dialog back.
    final JDialog[] notice = new JDialog[1];
    await(() -> {
      for (Window w : Window.getWindows()) {
        // The dialog must be titled "TMark" and its text must contain the path enclosed by ">" and
        // "<".
        if (w instanceof JDialog && w.isShowing() && "TMark".equals(((JDialog) w).getTitle()) && text(w).contains(">" + path + "<")) {
          notice[0] = (JDialog) w;
        }
      }
      return notice[0] != null;
    });
    // Disposed on the event dispatch thread, waiting until it is done.
    SwingUtilities.invokeAndWait(notice[0]::dispose);
  }

  private static String text(Component c) {
    // Collects text only from editor panes, recursing through containers; other components add
    // nothing of their own.
    String s = c instanceof JEditorPane ? ((JEditorPane) c).getText() : "";
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) s += text(child);
    }
    return s;
  }
}
