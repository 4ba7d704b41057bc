package jalsaro.parser;

import devplugin.Date;
import devplugin.Marker;
import devplugin.Plugin;
import devplugin.Program;
import devplugin.ProgramFieldType;
import devplugin.ProgramFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.codec.language.ColognePhonetic;

import jalsaro.parser.Parser.*;
import jalsaro.parser.eval.EvaluationVisitor;
import jalsaro.parser.eval.EvaluationVisitor.ProgramWrapper;

/**
 * Values of the condition language: literals, program fields, comparisons, methods and
 * arithmetic. Field and method names are case-insensitive.
 */
public class LiteralDecoder {
    /**
     * A time of day in minutes since midnight; may pass 24:00 (25:00 is 1500).
     */
    public static class Time implements Comparable<Time> {
        private final int minutes;

        public Time(int minutes) {
            this.minutes = minutes;
        }

        /** A time typed as H:MM or HH:MM; null for blank text. */
        public static Time parse(String s) {
            if (s.trim().length() == 0)
                return null;
            if (!s.trim().matches("\\d{1,2}:[0-5]\\d"))
                throw new IllegalArgumentException(s);
            String[] f = s.trim().split(":");
            return new Time(Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]));
        }

        public int get() {
            return minutes;
        }

        public int compareTo(Time o) {
            return Integer.compare(minutes, o.minutes);
        }

        /** HH:MM, the form a time literal is written in. */
        public String toString() {
            return String.format("%02d:%02d", minutes / 60, minutes % 60);
        }
    }

    /**
     * A program's day plus minutes since its midnight (not normalised: an end may pass 24:00).
     * Compares with a Time by minutes and with a Date by day.
     */
    public static class DateTime {
        private final Date date;
        private final int minutes;

        public DateTime(Date date, int minutes) {
            this.date = date;
            this.minutes = minutes;
        }

        long absolute() {
            return epochDay(date) * 1440 + minutes;
        }
    }

    /**
     * A program field that conditions refer to by name.
     */
    public static abstract class FieldType {
        private final String name;
        private final Class<?> type;

        FieldType(String name, Class<?> type) {
            this.name = name;
            this.type = type;
            FIELDS.put(name, this);
        }

        public String getName() {
            return name;
        }

        /** The field's value for the wrapped program, null without a program. */
        public Object getValue(ProgramWrapper pw) {
            if (pw == null || pw.p == null)
                return null;
            return read(pw);
        }

        abstract Object read(ProgramWrapper pw);
    }

    private static class TextField extends FieldType {
        private final ProgramFieldType host;

        TextField(String name, ProgramFieldType host) {
            super(name, String.class);
            this.host = host;
        }

        Object read(ProgramWrapper pw) {
            return pw.p.getTextField(host);
        }
    }

    /**
     * A method of the condition language: one String argument, a Boolean result.
     */
    public static abstract class MethodType {
        private final String name;

        MethodType(String name) {
            this.name = name;
            METHODS.put(name, this);
        }

        public String getName() {
            return name;
        }

        boolean accepts(Vector<Class<?>> argTypes) {
            return argTypes != null && argTypes.size() == 1 && argTypes.get(0) == String.class;
        }

        Boolean call(Program p, Object[] args) {
            if (p == null || args.length != 1 || !(args[0] instanceof String))
                return false;
            return test(p, (String) args[0]);
        }

        abstract boolean test(Program p, String arg);
    }

    private static final Map<String, FieldType> FIELDS = new HashMap<String, FieldType>();
    private static final Map<String, MethodType> METHODS = new HashMap<String, MethodType>();

    public static final FieldType FIELD_TITLE = new FieldType("title", String.class) {
        Object read(ProgramWrapper pw) {
            return pw.p.getTitle();
        }
    };
    /** Searchable text: title, short description and description, one per line. */
    public static final FieldType FIELD_DESC = new FieldType("text", String.class) {
        Object read(ProgramWrapper pw) {
            if (pw.text == null) {
                StringBuilder sb = new StringBuilder();
                for (String s : new String[] { pw.p.getTitle(), pw.p.getShortInfo(), pw.p.getDescription() })
                    if (s != null)
                        sb.append(sb.length() > 0 ? "\n" : "").append(s);
                pw.text = sb.toString();
            }
            return pw.text;
        }
    };
    public static final FieldType FIELD_CHANNEL = new FieldType("channel", String.class) {
        Object read(ProgramWrapper pw) {
            return pw.p.getChannel() == null ? null : pw.p.getChannel().getName();
        }
    };
    public static final FieldType FIELD_START = new FieldType("start", DateTime.class) {
        Object read(ProgramWrapper pw) {
            if (pw.start == null)
                pw.start = new DateTime(pw.p.getDate(), pw.p.getStartTime());
            return pw.start;
        }
    };
    /** start plus length */
    public static final FieldType FIELD_END = new FieldType("end", DateTime.class) {
        Object read(ProgramWrapper pw) {
            if (pw.end == null)
                pw.end = new DateTime(pw.p.getDate(), pw.p.getStartTime() + pw.p.getLength());
            return pw.end;
        }
    };
    public static final FieldType FIELD_ACTORS = new TextField("actors", ProgramFieldType.ACTOR_LIST_TYPE);
    public static final FieldType FIELD_GENRE = new TextField("genre", ProgramFieldType.GENRE_TYPE);
    public static final FieldType FIELD_EPISODE = new TextField("episode", ProgramFieldType.EPISODE_TYPE);

    /** filter("name"): the host's program filter of that name accepts the program. */
    public static final MethodType METHOD_FILTER = new MethodType("filter") {
        boolean test(Program p, String name) {
            for (ProgramFilter f : Plugin.getPluginManager().getAvailableFilters())
                if (name.equals(f.getName()))
                    return f.accept(p);
            return false;
        }
    };
    /** plugin("id"): the program is marked by the marker with that id. */
    public static final MethodType METHOD_PLUGIN = new MethodType("plugin") {
        boolean test(Program p, String id) {
            for (Marker m : p.getMarkerArr())
                if (id.equals(m.getId()))
                    return true;
            return false;
        }
    };

    private static final ColognePhonetic PHONETIC = new ColognePhonetic();
    private static final Map<String, Pattern> patterns = new ConcurrentHashMap<String, Pattern>();
    private static final Map<String, String> phonetics = new ConcurrentHashMap<String, String>();

    /** Clears the compiled patterns and phonetic codes; safe from any thread. */
    public static void cleanupCache() {
        patterns.clear();
        phonetics.clear();
    }

    public static Object get(IntegerLiteral n) {
        long v = Long.parseLong(n.toString().trim());
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
            return (int) v;
        return v;
    }

    public static Object get(LongLiteral n) {
        String s = n.toString().trim();
        if (s.endsWith("l") || s.endsWith("L"))
            s = s.substring(0, s.length() - 1);
        return Long.parseLong(s);
    }

    public static Object get(FloatLiteral n) {
        return Double.valueOf(n.toString().trim());
    }

    public static Object get(DoubleLiteral n) {
        return Double.valueOf(n.toString().trim());
    }

    /** 'c' gives the String c. */
    public static Object get(CharacterLiteral n) {
        return unquote(n.toString());
    }

    /** "s" gives s, escapes undone (the inverse of maskString). */
    public static Object get(StringLiteral n) {
        return unquote(n.toString());
    }

    /** dd.MM.yyyy */
    public static Object get(DateLiteral n) {
        String[] f = n.toString().trim().split("\\.");
        return new Date(Integer.parseInt(f[2]), Integer.parseInt(f[1]), Integer.parseInt(f[0]));
    }

    /** HH:MM */
    public static Object get(TimeLiteral n) {
        String[] f = n.toString().trim().split(":");
        return new Time(Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]));
    }

    /** The mass string [ ... ]: one entry per line, untrimmed; never null. */
    public static String[] get(Expression n) {
        String s = n.toString().trim();
        if (s.startsWith("["))
            s = s.substring(1);
        if (s.endsWith("]"))
            s = s.substring(0, s.length() - 1);
        return s.split("\r\n|\r|\n", -1);
    }

    private static String unquote(String s) {
        s = s.trim();
        s = s.substring(1, s.length() - 1);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            c = s.charAt(++i);
            switch (c) {
            case 'b': sb.append('\b'); break;
            case 't': sb.append('\t'); break;
            case 'n': sb.append('\n'); break;
            case 'f': sb.append('\f'); break;
            case 'r': sb.append('\r'); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes s so that "\"" + maskString(s) + "\"" reads back as s.
     */
    public static String maskString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The field of that name (case-insensitive), else null. */
    public static FieldType getField(String name) {
        return FIELDS.get(name.trim().toLowerCase(Locale.ROOT));
    }

    private static FieldType field(ReferenceLiteral n) {
        return getField(n.toString());
    }

    /** The value of the named field for the wrapped program; null for an unknown field or without a program. */
    public static Object get(ReferenceLiteral n, ProgramWrapper pw) {
        FieldType f = field(n);
        return f == null ? null : f.getValue(pw);
    }

    public static boolean isValid(ReferenceLiteral n) {
        return field(n) != null;
    }

    /** The class of the named field's values, null for an unknown field. */
    public static Class<?> getRefType(ReferenceLiteral n) {
        FieldType f = field(n);
        return f == null ? null : f.type;
    }

    /** The FieldType named by the reference, else null. */
    public static FieldType getConstField(ReferenceLiteral n) {
        return field(n);
    }

    private static MethodType method(ReferenceLiteral n) {
        return METHODS.get(n.toString().trim().toLowerCase(Locale.ROOT));
    }

    /** argTypes is null for a call without an argument list. */
    public static boolean isValidMethod(ReferenceLiteral method, Vector<Class<?>> argTypes) {
        MethodType m = method(method);
        return m != null && m.accepts(argTypes);
    }

    public static Class<?> getMethodType(ReferenceLiteral method, Vector<Class<?>> argTypes) {
        return isValidMethod(method, argTypes) ? Boolean.class : null;
    }

    /**
     * Calls a method for the wrapped program. args is an Object[] (no argument list), a Vector of
     * argument values (two or more arguments) or else the one argument's value. Never null: an
     * unknown method or unfitting arguments give false.
     */
    @SuppressWarnings("unchecked")
    public static Object call(ReferenceLiteral method, ProgramWrapper pw, Object args) {
        MethodType m = method(method);
        if (m == null || pw == null || pw.p == null)
            return false;
        Object[] values;
        if (args instanceof Object[])
            values = (Object[]) args;
        else if (args instanceof Vector && !(args instanceof EvaluationVisitor.ValueList))
            values = ((Vector<Object>) args).toArray();
        else
            values = new Object[] { args };
        return m.call(pw.p, values);
    }

    /**
     * Compares with mode 1 ==, 2 contains (ignoring case), 3 sndlike (Cologne phonetics, word by
     * word), 4 = (the right side is a regular expression the whole left side must match), 5 &lt;,
     * 6 &lt;=, 7 &gt;, 8 &gt;=. A String[] or OrList is true if any element is, an AndList if every
     * element is. Unsupported operands and null give false; never throws.
     */
    public static boolean compare(int mode, Object left, Object right) {
        try {
            if (left == null || right == null)
                return false;
            if (left instanceof String[] || left instanceof EvaluationVisitor.ValueList)
                return anyOrAll(mode, left, right, true);
            if (right instanceof String[] || right instanceof EvaluationVisitor.ValueList)
                return anyOrAll(mode, left, right, false);
            if (mode >= 2 && mode <= 4)
                return compareText(mode, text(left), text(right));
            Integer c = order(left, right);
            if (c == null)
                return mode == 1 && left instanceof Boolean && left.equals(right);
            switch (mode) {
            case 1: return c == 0;
            case 5: return c < 0;
            case 6: return c <= 0;
            case 7: return c > 0;
            case 8: return c >= 0;
            default: return false;
            }
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean anyOrAll(int mode, Object left, Object right, boolean leftSide) {
        Object list = leftSide ? left : right;
        Iterable<?> items = list instanceof String[] ? java.util.Arrays.asList((String[]) list) : (Iterable<?>) list;
        boolean all = list instanceof EvaluationVisitor.AndList;
        boolean any = false;
        for (Object o : items) {
            if (o instanceof String) {
                o = ((String) o).trim();
                if (((String) o).isEmpty())
                    continue;
            }
            boolean r = leftSide ? compare(mode, o, right) : compare(mode, left, o);
            if (r && !all)
                return true;
            if (!r && all)
                return false;
            any = true;
        }
        return all && any;
    }

    private static String text(Object o) {
        if (o instanceof String || o instanceof Number || o instanceof Time || o instanceof Date)
            return o.toString();
        return null;
    }

    private static boolean compareText(int mode, String left, String right) {
        if (left == null || right == null)
            return false;
        switch (mode) {
        case 2:
            return left.toLowerCase(Locale.ROOT).contains(right.toLowerCase(Locale.ROOT));
        case 3:
            return soundsLike(left, right);
        default:
            Pattern p = patterns.get(right);
            if (p == null) {
                p = Pattern.compile(right, Pattern.DOTALL);
                patterns.put(right, p);
            }
            return p.matcher(left).matches();
        }
    }

    /** True if some run of consecutive words of left has the phonetic codes of right's words. */
    private static boolean soundsLike(String left, String right) {
        List<String> l = codes(left);
        List<String> r = codes(right);
        if (r.isEmpty())
            return false;
        for (int i = 0; i + r.size() <= l.size(); i++)
            if (l.subList(i, i + r.size()).equals(r))
                return true;
        return false;
    }

    private static List<String> codes(String s) {
        List<String> result = new ArrayList<String>();
        for (String w : s.split("[^\\p{L}\\p{N}]+")) {
            if (w.isEmpty())
                continue;
            String c = phonetics.get(w);
            if (c == null) {
                c = PHONETIC.colognePhonetic(w);
                phonetics.put(w, c);
            }
            if (!c.isEmpty())
                result.add(c);
        }
        return result;
    }

    /** Order of two comparable values, null if they don't compare. */
    private static Integer order(Object l, Object r) {
        if (l instanceof Number && r instanceof Number) {
            if (l instanceof Double || l instanceof Float || r instanceof Double || r instanceof Float)
                return Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue());
            return Long.compare(((Number) l).longValue(), ((Number) r).longValue());
        }
        if (l instanceof String && r instanceof String)
            return ((String) l).compareTo((String) r);
        if (l instanceof Time && r instanceof Time)
            return ((Time) l).compareTo((Time) r);
        if (l instanceof Date && r instanceof Date)
            return ((Date) l).compareTo((Date) r);
        if (l instanceof DateTime && r instanceof DateTime)
            return Long.compare(((DateTime) l).absolute(), ((DateTime) r).absolute());
        if (l instanceof DateTime && r instanceof Time)
            return Integer.compare(((DateTime) l).minutes, ((Time) r).get());
        if (l instanceof Time && r instanceof DateTime)
            return Integer.compare(((Time) l).get(), ((DateTime) r).minutes);
        if (l instanceof DateTime && r instanceof Date)
            return Long.compare(Math.floorDiv(((DateTime) l).absolute(), 1440), epochDay((Date) r));
        if (l instanceof Date && r instanceof DateTime)
            return Long.compare(epochDay((Date) l), Math.floorDiv(((DateTime) r).absolute(), 1440));
        return null;
    }

    private static long epochDay(Date d) {
        return java.time.LocalDate.of(d.getYear(), d.getMonth(), d.getDayOfMonth()).toEpochDay();
    }

    /**
     * left + right, or left - right if subtract: numbers; Time plus or minus minutes; Date plus or
     * minus days; String + String. Anything else gives null.
     */
    public static Object add(Object left, Object right, boolean subtract) {
        if (left == null || right == null)
            return null;
        if (left instanceof Number && right instanceof Number) {
            Number l = (Number) left, r = (Number) right;
            if (getAddType(left.getClass(), right.getClass()) == Double.class)
                return subtract ? l.doubleValue() - r.doubleValue() : l.doubleValue() + r.doubleValue();
            long v = subtract ? l.longValue() - r.longValue() : l.longValue() + r.longValue();
            if (left instanceof Integer && right instanceof Integer)
                return (int) v;
            return v;
        }
        if (isIntegral(right.getClass())) {
            int n = ((Number) right).intValue() * (subtract ? -1 : 1);
            if (left instanceof Time)
                return new Time(((Time) left).get() + n);
            if (left instanceof Date)
                return ((Date) left).addDays(n);
        }
        if (!subtract && left instanceof String && right instanceof String)
            return (String) left + right;
        return null;
    }

    /** The class of add's result for operands of these classes (either may be null), else null. */
    public static Class<?> getAddType(Class<?> left, Class<?> right) {
        if (left == null || right == null)
            return null;
        if (Number.class.isAssignableFrom(left) && Number.class.isAssignableFrom(right)) {
            if (!isIntegral(left) || !isIntegral(right))
                return Double.class;
            return left == Integer.class && right == Integer.class ? Integer.class : Long.class;
        }
        if ((left == Time.class || left == Date.class) && isIntegral(right))
            return left;
        if (left == String.class && right == String.class)
            return String.class;
        return null;
    }

    private static boolean isIntegral(Class<?> c) {
        return c == Integer.class || c == Long.class || c == Short.class || c == Byte.class;
    }
}
