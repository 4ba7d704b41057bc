/*
 * Checks that search rule commands decode into title, topic, actors or advanced favourites and
 * that each re-encodes to the exact same text. It also checks that exclusions are kept, that
 * commands no kind can represent give no favourite but do give an error message, and that the
 * importer turns host favourites into rules. The sample data is reloaded before each test. matches
 * evaluates a command's parse tree against every programme of the subscribed channels over three
 * days and returns the sorted titles, so each rule's expected matches can be compared directly.
 */
package jalsaro.favwizard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.Program;
import hostexample.SampleData;

import jalsaro.JalsaRo;
import jalsaro.data.RuleSet;
import jalsaro.data.SearchRule;
import jalsaro.favimport.FavImporter;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor;

public class FavoriteTest {
  @Before
  public void loadSample() throws IOException {
    // Runs before every test, so each test starts from the sample data even after a test has
    // loaded data of its own.
    SampleData.loadSample();
    new JalsaRo();
  }

  /**
   * Gives null when no favourite kind represents the command, as rejectsWhatNoKindRepresents and
   * exclusionsAreKeptAndEncoded rely on.
   */
  static Favorite decode(String command) {
    return new SearchRule("t", command).getFavorite();
  }

  /** Titles of the sample programmes the command matches, sorted. */
  static List<String> matches(String command) {
    SearchRule sr = new SearchRule("t", command);
    // The parse error message is the assertion message, so a command that fails to parse reports
    // why.
    assertNotNull(sr.getErrorMessage(), sr.getAst());
    EvaluationVisitor ev = new EvaluationVisitor();
    List<String> titles = new ArrayList<String>();
    Date today = new Date();
    // Covers today and the next two days, which is the range the expected title lists assume.
    for (int d = 0; d < 3; d++) {
      for (Channel c : Plugin.getPluginManager().getSubscribedChannels()) {
        // The iterator can be null for a channel and day without programmes, hence the null check
        // in the loop condition.
        Iterator<Program> it = Plugin.getPluginManager().getChannelDayProgram(today.addDays(d), c);
        while (it != null && it.hasNext()) {
          Program p = it.next();
          ev.setProgram(p);
          // Boolean.TRUE.equals counts a null or non-boolean result as no match instead of
          // throwing.
          if (Boolean.TRUE.equals(VisitorCaller.visit(ev, sr.getAst())))
            titles.add(p.getTitle());
        }
      }
    }
    // Sorting makes the list independent of channel and day order; duplicates stay, so a title
    // matched on three days appears three times.
    Collections.sort(titles);
    return titles;
  }

  /**
   * Checks the decoded kind and that getCondition reproduces the command character for character.
   * It then decodes that condition again to prove the encoding is stable.
   */
  private static void assertRoundTrip(Class<?> kind, String command) {
    Favorite f = decode(command);
    assertNotNull(command, f);
    assertEquals(kind, f.getClass());
    assertEquals(command, f.getCondition());
    Favorite again = decode(f.getCondition());
    assertEquals(kind, again.getClass());
    assertEquals(command, again.getCondition());
  }

  @Test
  public void roundTripOfEachKind() {
    assertRoundTrip(TitleFavorite.class, "title contains \"Tatort\" && channel == \"ARD\" && start >= 20:00 && end <= 23:00");
    assertRoundTrip(TitleFavorite.class, "title == \"Tagesschau\"");
    assertRoundTrip(TopicFavorite.class, "text contains \"Rom\" && filter(\"Markierte\")");
    assertRoundTrip(ActorsFavorite.class, "actors contains \"Humphrey Bogart\"|\"Ingrid Bergman\" && channel == \"arte\"");
    assertRoundTrip(AdvancedFavorite.class,
        "title|text contains \"Terra X\" && genre == \"Dokumentation\" && channel == \"ZDF\"|\"arte\"");
    // An end time of 25:00 reaches past midnight and still round-trips as an advanced favourite.
    assertRoundTrip(AdvancedFavorite.class, "episode sndlike \"Fangschus\" && end <= 25:00");
    // The encoded method call is padded with one space on each side.
    assertEquals(" plugin(\"x\") ", ConditionEncoder.getMethod(LiteralDecoder.METHOD_PLUGIN, "x"));
  }

  @Test
  public void exclusionsAreKeptAndEncoded() {
    // Two exclusions, the second of them compound, so getExclusions must count whole negated
    // groups rather than single comparisons.
    String cmd = "text contains \"Nachrichten\" && !(title contains \"heute\") && !(channel == \"ARD\" && start >= 21:00)";
    assertRoundTrip(TopicFavorite.class, cmd);
    assertEquals(2, decode(cmd).getExclusions().size());
    assertEquals(Arrays.asList("Morgenmagazin", "Tagesschau", "Tagesschau", "Tagesschau"), matches(cmd));
    // A negated group that contains || is not representable, so no favourite is made.
    assertNull(decode("title contains \"x\" && !(title contains \"a\" || title contains \"b\")"));
  }

  @Test
  public void rejectsWhatNoKindRepresents() {
    // Rejected cases: an or, a + or & in the value, an unknown field, a plugin call, two channel
    // tests, an upper bound on start, and a channel test with no search term.
    String[] bad = {
        "title contains \"a\" || title contains \"b\"",
        "title contains \"a\" + \"b\"",
        "foo contains \"x\"",
        "title contains \"a\" & \"b\"",
        "title contains \"x\" && plugin(\"reminderplugin.ReminderPlugin\")",
        "title contains \"x\" && channel == \"ARD\" && channel == \"ZDF\"",
        "title contains \"x\" && start <= 20:00",
        "channel == \"ARD\"",
    };
    for (String cmd : bad) {
      SearchRule sr = new SearchRule("t", cmd);
      assertNull(cmd, sr.getFavorite());
      assertFalse(cmd, sr.getFavoriteErrorMessage().isEmpty());
    }
    // Only the first case's message is checked for its wording.
    assertTrue(new SearchRule("t", bad[0]).getFavoriteErrorMessage().contains("ors are not allowed"));
  }

  @Test
  public void importsTheHostFavouritesThroughWriteData() {
    RuleSet dest = new RuleSet("import");
    FavImporter.doimport(dest);
    List<SearchRule> rules = dest.getRules();
    // The host's eight sample favourites arrive in their original order, which the index-based
    // loop below relies on.
    assertEquals(8, rules.size());
    String[][] expected = {
        {"Tatort", "title contains \"Tatort\" && channel == \"ARD\" && start >= 20:00 && end <= 23:00", "Tatort,Tatort"},
        {"Tagesschau", "title == \"Tagesschau\"", "Tagesschau,Tagesschau,Tagesschau"},
        {"Nachrichten", "text contains \"Nachrichten\" && !(title contains \"heute\")",
            "Morgenmagazin,Nachtmagazin,Tagesschau,Tagesschau,Tagesschau,Tagesthemen"},
        {"Rom", "text contains \"Rom\" && channel == \"ZDF\"", "Terra X"},
        {"Humphrey Bogart", "actors contains \"Humphrey Bogart\" && channel == \"arte\"", "Casablanca"},
        {"Münster-Tatort", "actors contains \"Axel Prahl\"|\"Jan Josef Liefers\"", "Tatort"},
        {"Krimis", "genre contains \"Krimi\" && start >= 20:00 && end <= 23:00 && !(channel == \"ARD\")",
            "Der Alte,Ein Fall für zwei"},
        {"Terra X", "title|text contains \"Terra X\" && channel == \"ZDF\"|\"arte\"", "Terra X,Terra X"},
    };
    for (int i = 0; i < expected.length; i++) {
      SearchRule sr = rules.get(i);
      assertEquals(expected[i][0], sr.getTitle());
      assertEquals(expected[i][1], sr.getCommand());
      assertNotNull(sr.getCommand(), sr.getFavorite());
      // Each imported command must also select the listed programmes, not just have the listed
      // text.
      assertEquals(Arrays.asList(expected[i][2].split(",")), matches(sr.getCommand()));
    }
  }

  @Test
  public void importsTheFavouritesOfTheDataFile() throws IOException {
    // Per the assertions below, the channel id zdf becomes the name ZDF, the exact mode becomes
    // ==, and the Vulkane entry becomes a text exclusion.
    SampleData.load(new ByteArrayInputStream(("channel|arte|arte\nchannel|zdf|ZDF\n"
        + "favorite|actors|Bergman|Ingrid Bergman|contains||arte||\n"
        + "favorite|advanced|Doku|Dokumentation|exact|genre|zdf|21:00||;Vulkane;;;\n").getBytes("UTF-8")));
    RuleSet dest = new RuleSet("import");
    FavImporter.doimport(dest);
    List<SearchRule> rules = dest.getRules();
    assertEquals(2, rules.size());
    assertEquals("Bergman", rules.get(0).getTitle());
    assertEquals("actors contains \"Ingrid Bergman\" && channel == \"arte\"", rules.get(0).getCommand());
    assertEquals("Doku", rules.get(1).getTitle());
    assertEquals("genre == \"Dokumentation\" && channel == \"ZDF\" && start >= 21:00 && !(text contains \"Vulkane\")",
        rules.get(1).getCommand());
  }

  @Test(expected = IOException.class)
  public void readRejectsAnUnknownVersion() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    // read takes this int as the format version; 2 is not one it accepts, so an IOException is
    // expected.
    out.writeInt(2);
    // ObjectOutputStream buffers primitive writes, so the int reaches the byte array only after
    // this flush.
    out.flush();
    new TitleFavorite().read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), new SearchRule("", ""));
  }
}
