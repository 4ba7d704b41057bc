package jalsaro.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.Program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import hostexample.SampleData;
import jalsaro.parser.LiteralDecoder.DateTime;
import jalsaro.parser.LiteralDecoder.Time;
import jalsaro.parser.eval.EvaluationVisitor;
import jalsaro.parser.simpledecoder.SimpleConditionDecoder;
import reminderplugin.ReminderPlugin;

public class LiteralDecoderTest {
    private ReminderPlugin reminder;
    private List<Program> programs;

    @Before
    public void setUp() throws Exception {
        reminder = SampleData.loadSample();
        programs = new ArrayList<Program>();
        Date today = new Date();
        for (int d = 0; d < 3; d++)
            for (Channel c : Plugin.getPluginManager().getSubscribedChannels())
                for (Iterator<Program> it = Plugin.getPluginManager().getChannelDayProgram(today.addDays(d), c); it != null && it.hasNext();)
                    programs.add(it.next());
        assertTrue(programs.size() > 10);
    }

    private static Parser.Ast parse(String command) {
        TvLexer lexer = new TvLexer();
        lexer.initialize(command.toCharArray(), "command");
        Parser parser = new Parser(lexer.getLexStream());
        lexer.lexer(parser.getParseStream());
        Parser.Ast ast = parser.parser();
        assertNotNull(command, ast);
        return ast;
    }

    /** The decoded right operand of title == literal. */
    private static Object value(String literal) {
        Parser.EqualExpression eq = (Parser.EqualExpression) parse("title == " + literal);
        return VisitorCaller.visit(new EvaluationVisitor(), (Parser.Ast) eq.getExpression3());
    }

    private List<Program> select(String condition) {
        Parser.Ast ast = parse(condition);
        EvaluationVisitor ev = new EvaluationVisitor();
        List<Program> result = new ArrayList<Program>();
        for (Program p : programs) {
            ev.setProgram(p);
            if ((Boolean) VisitorCaller.visit(ev, ast))
                result.add(p);
        }
        return result;
    }

    private Program program(String channel, String title) {
        for (Program p : programs)
            if (p.getChannel().getName().equals(channel) && p.getTitle().equals(title))
                return p;
        throw new AssertionError(title);
    }

    @Test
    public void literals() {
        assertEquals(42, value("42"));
        assertEquals(1.5, value("1.5"));
        assertEquals("c", value("'c'"));
        assertEquals("a\"b\\c", value("\"a\\\"b\\\\c\""));
        String odd = "say \"hi\"\\ \n\tnow\r\u0001";
        assertEquals(odd, value("\"" + LiteralDecoder.maskString(odd) + "\""));
        assertEquals(new Date(2026, 12, 24), value("24.12.2026"));
        assertEquals(1500, ((Time) value("25:00")).get());
        assertEquals("07:05", value("07:05").toString());
        Parser.EqualExpression eq = (Parser.EqualExpression) parse("title == [ a\nb]");
        assertArrayEquals(new String[] { " a", "b" }, LiteralDecoder.get((Parser.Expression) eq.getExpression3()));
    }

    @Test
    public void equalityAndOrder() {
        assertTrue(LiteralDecoder.compare(1, 3, 3L));
        assertTrue(LiteralDecoder.compare(5, 2, 2.5));
        assertTrue(LiteralDecoder.compare(1, "ARD", "ARD"));
        assertFalse(LiteralDecoder.compare(1, "ARD", "ard"));
        assertTrue(LiteralDecoder.compare(6, new Date(2026, 1, 31), new Date(2026, 2, 1)));
        DateTime dt = new DateTime(new Date(2026, 1, 31), 1400 + 60);
        assertTrue(LiteralDecoder.compare(7, dt, new Time(1440)));
        assertTrue(LiteralDecoder.compare(1, dt, new Date(2026, 2, 1)));
        assertTrue(LiteralDecoder.compare(7, dt, new DateTime(new Date(2026, 2, 1), 0)));
        assertTrue(LiteralDecoder.compare(1, true, true));
        assertFalse(LiteralDecoder.compare(5, true, false));
        assertFalse(LiteralDecoder.compare(1, null, null));
        assertFalse(LiteralDecoder.compare(7, "x", new Time(1)));

        assertEquals(5, select("channel == \"ARD\" && start >= 20:00 && end <= 21:45").size());
        assertEquals(select("channel == \"ARD\""), select("\"ARD\" == channel"));
        assertTrue(select("channel == \"nullme\" && start >= 25:00").isEmpty());
        assertTrue(select("start >= 25:00").isEmpty());
    }

    @Test
    public void textOperators() {
        assertEquals(4, select("title contains \"TAGES\"").size());
        assertTrue(select("title sndlike \"Tatord\"").contains(program("ARD", "Tatort")));
        assertTrue(LiteralDecoder.compare(3, "Der Alte", "alde"));
        assertFalse(LiteralDecoder.compare(3, "Tagesschau", "Tatort"));
        assertEquals(select("title == \"Tatort\" | \"Terra X\""), select("title = \"T[ae][tr].*\""));
        assertTrue(select("text = \".*Rom\"").contains(program("ZDF", "Terra X")));
        assertFalse(LiteralDecoder.compare(4, "x", "("));
        LiteralDecoder.cleanupCache();
        assertTrue(LiteralDecoder.compare(4, "abc", "a.c"));
    }

    @Test
    public void lists() {
        EvaluationVisitor.AndList and = new EvaluationVisitor.AndList();
        and.add("Tages");
        and.add("schau");
        assertTrue(LiteralDecoder.compare(2, "Tagesschau", and));
        assertFalse(LiteralDecoder.compare(2, "Tagesthemen", and));
        assertTrue(LiteralDecoder.compare(1, new String[] { " ZDF ", "", "ARD" }, "ARD"));
        assertEquals(select("channel == \"ARD\" || channel == \"ZDF\""), select("channel == \"ARD\" | \"ZDF\""));
        assertEquals(select("title == \"Tagesschau\""), select("title contains \"Tages\" & \"schau\""));
    }

    @Test
    public void methods() {
        Program tatort = program("ARD", "Tatort");
        reminder.receivePrograms(new Program[] { tatort }, reminder.getTarget());
        assertEquals(1, select("filter(\"Markierte\")").size());
        assertArrayEquals(new Object[] { reminder }, tatort.getMarkerArr());
        assertEquals(Arrays.asList(tatort), select("plugin(\"reminderplugin.ReminderPlugin\")"));
        assertTrue(select("plugin(\"other\") || filter(\"nofilter\")").isEmpty());
        EvaluationVisitor.ProgramWrapper pw = new EvaluationVisitor.ProgramWrapper();
        pw.p = tatort;
        Parser.MethodInvocation m = (Parser.MethodInvocation) parse("filter(\"Markierte\")");
        assertEquals(true, LiteralDecoder.call(m.getReferenceLiteral(), pw, "Markierte"));
        assertEquals(false, LiteralDecoder.call(m.getReferenceLiteral(), pw, new Object[] {}));
        assertEquals(false, LiteralDecoder.call(m.getReferenceLiteral(), null, "Markierte"));
    }

    @Test
    public void argumentListsGiveOneEntryPerArgument() {
        Parser.Ast args = (Parser.Ast) ((Parser.MethodInvocation) parse("filter(\"a\", 1 + 1, title)")).getArgumentListopt();
        assertEquals(Arrays.asList(String.class, Integer.class, String.class),
                VisitorCaller.visit(new VerifySemanticVisitor(), args, new VerifySemanticVisitor.ReferenceInfo()));
        EvaluationVisitor ev = new EvaluationVisitor();
        ev.setProgram(program("ARD", "Tatort"));
        assertEquals(Arrays.asList("a", 2, "Tatort"), VisitorCaller.visit(ev, args));
    }

    @Test
    public void arithmetic() {
        assertEquals(5, LiteralDecoder.add(2, 3, false));
        assertEquals(-0.5, LiteralDecoder.add(1, 1.5, true));
        assertEquals("20:30", LiteralDecoder.add(new Time(1200), 30, false).toString());
        assertEquals(new Date(2026, 3, 1), LiteralDecoder.add(new Date(2026, 2, 28), 1, false));
        assertEquals(new Date(2026, 2, 28), LiteralDecoder.add(new Date(2026, 3, 1), 1, true));
        assertEquals("ab", LiteralDecoder.add("a", "b", false));
        assertNull(LiteralDecoder.add("a", 1, false));
        assertEquals(Time.class, LiteralDecoder.getAddType(Time.class, Integer.class));
        assertEquals(Double.class, LiteralDecoder.getAddType(Integer.class, Double.class));
        assertNull(LiteralDecoder.getAddType(String.class, Integer.class));
        assertEquals(select("start >= 20:15"), select("start >= 19:15 + 60"));
    }

    @Test
    public void fullAndSimplePathAgree() {
        String[] conditions = { "title == \"Tatort\"", "title contains \"tag\"", "title sndlike \"Tatord\"",
                "title = \"T.*\"", "text contains \"nachrichten\"", "text = \".*Rom.*\"",
                "channel == \"ARD\" | \"ZDF\" && start >= 20:15", "end <= 20:35 && channel == \"ZDF\"",
                "channel == \"nullme\" && start >= 25:00" };
        int matched = 0;
        for (String c : conditions) {
            SimpleConditionDecoder scd = new SimpleConditionDecoder();
            assertEquals(c, true, VisitorCaller.visit(scd, parse(c)));
            assertTrue(c + scd.getWrapper().errors, scd.getWrapper().errors.isEmpty());
            List<Program> simple = new ArrayList<Program>();
            for (Program p : programs) {
                EvaluationVisitor.ProgramWrapper pw = new EvaluationVisitor.ProgramWrapper();
                pw.p = p;
                if (scd.getWrapper().matches(pw))
                    simple.add(p);
            }
            assertEquals(c, select(c), simple);
            matched += simple.size();
        }
        assertTrue(matched > 0);
    }

    private static VerifySemanticVisitor.ReferenceInfo verify(String condition) {
        VerifySemanticVisitor.ReferenceInfo ri = new VerifySemanticVisitor.ReferenceInfo();
        VisitorCaller.visit(new VerifySemanticVisitor(), parse(condition), ri);
        return ri;
    }

    @Test
    public void verifyErrors() {
        assertTrue(verify("Title == \"x\" && actors contains 'a' && filter(\"Markierte\")").success);
        VerifySemanticVisitor.ReferenceInfo ri = verify("foo == \"x\"");
        assertFalse(ri.success);
        assertTrue(ri.msg.toString().contains("unknown field: \"foo\""));
        ri = verify("bar(\"x\") || filter(1)");
        assertFalse(ri.success);
        assertTrue(ri.msg.toString().contains("unknown method: \"bar"));
        assertTrue(ri.msg.toString().contains("unknown method: \"filter(1)"));
    }
}
