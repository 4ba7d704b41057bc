/*
 * Converts text between plain characters and escaped forms: HTML/XML character references, doubled
 * backslashes, and backslash-escaped double quotes. The static initializer loads two tables that
 * pair characters with entity names into two hash maps when the class initializes. unmaskHtml
 * decodes through the large name-to-character map, and maskHtml and maskHtml2 encode through the
 * small character-to-name map; maskXml uses no map. The decoders split input with StringTokenizer,
 * keeping the delimiters, copy the tokens into an array and scan it with a look-ahead of one or
 * two tokens, so a match consumes several tokens and anything else is copied unchanged. The maps
 * are written only during initialization and only read afterwards, and each call returns a newly
 * built string.
 */
package jalsaro.tmark1importer;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Utilities for handling Xml/Html, ETC
 *
 */
public class XmlUtilities {

    // The primary list.  Used to build the hash tables
    private static final Object[][] maskNamedCharacter =
        {
            {Character.valueOf('\"'), "quot"},
            {Character.valueOf('&'), "amp"},
            {Character.valueOf('<'), "lt"},
            {Character.valueOf('>'), "gt"},
            {Character.valueOf('\u00A0'), "nbsp"},
        };

    // The secondary list.  Used to build the hash tables
    private static final Object[][] unmaskNamedCharacter =
        {
            {Character.valueOf('"'), "quot"},
            {Character.valueOf('&'), "amp"},
            {Character.valueOf('<'), "lt"},
            {Character.valueOf('>'), "gt"},
            {Character.valueOf('\u00A0'), "nbsp"},
            {Character.valueOf('\u00A1'), "iexcl"},
            {Character.valueOf('\u00A2'), "cent"},
            {Character.valueOf('\u00A3'), "pound"},
            {Character.valueOf('\u00A4'), "curren"},
            {Character.valueOf('\u00A5'), "yen"},
            {Character.valueOf('\u00A6'), "brvbar"},
            {Character.valueOf('\u00A7'), "sect"},
            {Character.valueOf('\u00A8'), "uml"},
            {Character.valueOf('\u00A9'), "copy"},
            {Character.valueOf('\u00AA'), "ordf"},
            {Character.valueOf('\u00AB'), "laquo"},
            {Character.valueOf('\u00AC'), "not"},
            {Character.valueOf('\u00AD'), "shy"},
            {Character.valueOf('\u00AE'), "reg"},
            {Character.valueOf('\u00AF'), "macr"},
            {Character.valueOf('\u00B0'), "deg"},
            {Character.valueOf('\u00B1'), "plusmn"},
            {Character.valueOf('\u00B2'), "sup2"},
            {Character.valueOf('\u00B3'), "sup3"},
            {Character.valueOf('\u00B4'), "acute"},
            {Character.valueOf('\u00B5'), "micro"},
            {Character.valueOf('\u00B6'), "para"},
            {Character.valueOf('\u00B7'), "middot"},
            {Character.valueOf('\u00B8'), "cedil"},
            {Character.valueOf('\u00B9'), "sup1"},
            {Character.valueOf('\u00BA'), "ordm"},
            {Character.valueOf('\u00BB'), "raquo"},
            {Character.valueOf('\u00BC'), "frac14"},
            {Character.valueOf('\u00BD'), "frac12"},
            {Character.valueOf('\u00BE'), "frac34"},
            {Character.valueOf('\u00BF'), "iquest"},
            {Character.valueOf('\u00C0'), "Agrave"},
            {Character.valueOf('\u00C1'), "Aacute"},
            {Character.valueOf('\u00C2'), "Acirc"},
            {Character.valueOf('\u00C3'), "Atilde"},
            {Character.valueOf('\u00C4'), "Auml"},
            {Character.valueOf('\u00C5'), "Aring"},
            {Character.valueOf('\u00C6'), "AElig"},
            {Character.valueOf('\u00C7'), "Ccedil"},
            {Character.valueOf('\u00C8'), "Egrave"},
            {Character.valueOf('\u00C9'), "Eacute"},
            {Character.valueOf('\u00CA'), "Ecirc"},
            {Character.valueOf('\u00CB'), "Euml"},
            {Character.valueOf('\u00CC'), "Igrave"},
            {Character.valueOf('\u00CD'), "Iacute"},
            {Character.valueOf('\u00CE'), "Icirc"},
            {Character.valueOf('\u00CF'), "Iuml"},
            {Character.valueOf('\u00D0'), "ETH"},
            {Character.valueOf('\u00D1'), "Ntilde"},
            {Character.valueOf('\u00D2'), "Ograve"},
            {Character.valueOf('\u00D3'), "Oacute"},
            {Character.valueOf('\u00D4'), "Ocirc"},
            {Character.valueOf('\u00D5'), "Otilde"},
            {Character.valueOf('\u00D6'), "Ouml"},
            {Character.valueOf('\u00D7'), "times"},
            {Character.valueOf('\u00D8'), "Oslash"},
            {Character.valueOf('\u00D9'), "Ugrave"},
            {Character.valueOf('\u00DA'), "Uacute"},
            {Character.valueOf('\u00DB'), "Ucirc"},
            {Character.valueOf('\u00DC'), "Uuml"},
            {Character.valueOf('\u00DD'), "Yacute"},
            {Character.valueOf('\u00DE'), "THORN"},
            {Character.valueOf('\u00DF'), "szlig"},
            {Character.valueOf('\u00E0'), "agrave"},
            {Character.valueOf('\u00E1'), "aacute"},
            {Character.valueOf('\u00E2'), "acirc"},
            {Character.valueOf('\u00E3'), "atilde"},
            {Character.valueOf('\u00E4'), "auml"},
            {Character.valueOf('\u00E5'), "aring"},
            {Character.valueOf('\u00E6'), "aelig"},
            {Character.valueOf('\u00E7'), "ccedil"},
            {Character.valueOf('\u00E8'), "egrave"},
            {Character.valueOf('\u00E9'), "eacute"},
            {Character.valueOf('\u00EA'), "ecirc"},
            {Character.valueOf('\u00EB'), "euml"},
            {Character.valueOf('\u00EC'), "igrave"},
            {Character.valueOf('\u00ED'), "iacute"},
            {Character.valueOf('\u00EE'), "icirc"},
            {Character.valueOf('\u00EF'), "iuml"},
            {Character.valueOf('\u00F0'), "eth"},
            {Character.valueOf('\u00F1'), "ntilde"},
            {Character.valueOf('\u00F2'), "ograve"},
            {Character.valueOf('\u00F3'), "oacute"},
            {Character.valueOf('\u00F4'), "ocirc"},
            {Character.valueOf('\u00F5'), "otilde"},
            {Character.valueOf('\u00F6'), "ouml"},
            {Character.valueOf('\u00F7'), "divide"},
            {Character.valueOf('\u00F8'), "oslash"},
            {Character.valueOf('\u00F9'), "ugrave"},
            {Character.valueOf('\u00FA'), "uacute"},
            {Character.valueOf('\u00FB'), "ucirc"},
            {Character.valueOf('\u00FC'), "uuml"},
            {Character.valueOf('\u00FD'), "yacute"},
            {Character.valueOf('\u00FE'), "thorn"},
            {Character.valueOf('\u00FF'), "yuml"},
            {Character.valueOf('\u0391'), "Alpha"},
            {Character.valueOf('\u0392'), "Beta"},
            {Character.valueOf('\u0393'), "Gamma"},
            {Character.valueOf('\u0394'), "Delta"},
            {Character.valueOf('\u0395'), "Epsilon"},
            {Character.valueOf('\u0396'), "Zeta"},
            {Character.valueOf('\u0397'), "Eta"},
            {Character.valueOf('\u0398'), "Theta"},
            {Character.valueOf('\u0399'), "Iota"},
            {Character.valueOf('\u039A'), "Kappa"},
            {Character.valueOf('\u039B'), "Lambda"},
            {Character.valueOf('\u039C'), "Mu"},
            {Character.valueOf('\u039D'), "Nu"},
            {Character.valueOf('\u039E'), "Xi"},
            {Character.valueOf('\u039F'), "Omicron"},
            {Character.valueOf('\u03A0'), "Pi"},
            {Character.valueOf('\u03A1'), "Rho"},
            {Character.valueOf('\u03A3'), "Sigma"},
            {Character.valueOf('\u03A4'), "Tau"},
            {Character.valueOf('\u03A5'), "Upsilon"},
            {Character.valueOf('\u03A6'), "Phi"},
            {Character.valueOf('\u03A7'), "Chi"},
            {Character.valueOf('\u03A8'), "Psi"},
            {Character.valueOf('\u03A9'), "Omega"},
            {Character.valueOf('\u03B1'), "alpha"},
            {Character.valueOf('\u03B2'), "beta"},
            {Character.valueOf('\u03B3'), "gamma"},
            {Character.valueOf('\u03B4'), "delta"},
            {Character.valueOf('\u03B5'), "epsilon"},
            {Character.valueOf('\u03B6'), "zeta"},
            {Character.valueOf('\u03B7'), "eta"},
            {Character.valueOf('\u03B8'), "theta"},
            {Character.valueOf('\u03B9'), "iota"},
            {Character.valueOf('\u03BA'), "kappa"},
            {Character.valueOf('\u03BB'), "lambda"},
            {Character.valueOf('\u03BC'), "mu"},
            {Character.valueOf('\u03BD'), "nu"},
            {Character.valueOf('\u03BE'), "xi"},
            {Character.valueOf('\u03BF'), "omicron"},
            {Character.valueOf('\u03C0'), "pi"},
            {Character.valueOf('\u03C1'), "rho"},
            {Character.valueOf('\u03C2'), "sigmaf"},
            {Character.valueOf('\u03C3'), "sigma"},
            {Character.valueOf('\u03C4'), "tau"},
            {Character.valueOf('\u03C5'), "upsilon"},
            {Character.valueOf('\u03C6'), "phi"},
            {Character.valueOf('\u03C7'), "chi"},
            {Character.valueOf('\u03C8'), "psi"},
            {Character.valueOf('\u03C9'), "omega"},
            {Character.valueOf('\u03D1'), "thetasym"},
            {Character.valueOf('\u03D2'), "upsih"},
            {Character.valueOf('\u03D6'), "piv"},
            {Character.valueOf('\u2200'), "forall"},
            {Character.valueOf('\u2202'), "part"},
            {Character.valueOf('\u2203'), "exist"},
            {Character.valueOf('\u2203'), "exist"},
            {Character.valueOf('\u2205'), "empty"},
            {Character.valueOf('\u2207'), "nabla"},
            {Character.valueOf('\u2208'), "isin"},
            {Character.valueOf('\u2209'), "notin"},
            {Character.valueOf('\u220B'), "ni"},
            {Character.valueOf('\u220F'), "prod"},
            {Character.valueOf('\u2211'), "sum"},
            {Character.valueOf('\u2212'), "minus"},
            {Character.valueOf('\u2217'), "lowast"},
            {Character.valueOf('\u221A'), "radic"},
            {Character.valueOf('\u221D'), "prop"},
            {Character.valueOf('\u221E'), "infin"},
            {Character.valueOf('\u2220'), "ang"},
            {Character.valueOf('\u2227'), "and"},
            {Character.valueOf('\u2228'), "or"},
            {Character.valueOf('\u2229'), "cap"},
            {Character.valueOf('\u222A'), "cup"},
            {Character.valueOf('\u222B'), "int"},
            {Character.valueOf('\u2234'), "there4"},
            {Character.valueOf('\u223C'), "sim"},
            {Character.valueOf('\u2245'), "cong"},
            {Character.valueOf('\u2248'), "asymp"},
            {Character.valueOf('\u2260'), "ne"},
            {Character.valueOf('\u2261'), "equiv"},
            {Character.valueOf('\u2264'), "le"},
            {Character.valueOf('\u2265'), "ge"},
            {Character.valueOf('\u2282'), "sub"},
            {Character.valueOf('\u2283'), "sup"},
            {Character.valueOf('\u2284'), "nsub"},
            {Character.valueOf('\u2286'), "sube"},
            {Character.valueOf('\u2287'), "supe"},
            {Character.valueOf('\u2295'), "oplus"},
            {Character.valueOf('\u2297'), "otimes"},
            {Character.valueOf('\u22A5'), "perp"},
            {Character.valueOf('\u22C5'), "sdot"},
            {Character.valueOf('\u25CA'), "loz"},
            {Character.valueOf('\u2308'), "lceil"},
            {Character.valueOf('\u2309'), "rceil"},
            {Character.valueOf('\u230A'), "lfloor"},
            {Character.valueOf('\u230B'), "rfloor"},
            {Character.valueOf('\u2329'), "lang"},
            {Character.valueOf('\u232A'), "rang"},
            {Character.valueOf('\u2190'), "larr"},
            {Character.valueOf('\u2191'), "uarr"},
            {Character.valueOf('\u2192'), "rarr"},
            {Character.valueOf('\u2193'), "darr"},
            {Character.valueOf('\u2194'), "harr"},
            {Character.valueOf('\u21B5'), "crarr"},
            {Character.valueOf('\u21D0'), "lArr"},
            {Character.valueOf('\u21D1'), "uArr"},
            {Character.valueOf('\u21D2'), "rArr"},
            {Character.valueOf('\u21D3'), "dArr"},
            {Character.valueOf('\u21D4'), "hArr"},
            {Character.valueOf('\u2022'), "bull"},
            {Character.valueOf('\u2032'), "prime"},
            {Character.valueOf('\u203E'), "oline"},
            {Character.valueOf('\u2044'), "frasl"},
            {Character.valueOf('\u2118'), "weierp"},
            {Character.valueOf('\u2111'), "image"},
            {Character.valueOf('\u211C'), "real"},
            {Character.valueOf('\u2122'), "trade"},
            {Character.valueOf('\u20AC'), "euro"},
            {Character.valueOf('\u2135'), "alefsym"},
            {Character.valueOf('\u2660'), "spades"},
            {Character.valueOf('\u2663'), "clubs"},
            {Character.valueOf('\u2665'), "hearts"},
            {Character.valueOf('\u2666'), "diams"},
            {Character.valueOf('\u2002'), "ensp"},
            {Character.valueOf('\u2003'), "emsp"},
            {Character.valueOf('\u2009'), "thinsp"},
            {Character.valueOf('\u200C'), "zwnj"},
            {Character.valueOf('\u200D'), "zwj"},
            {Character.valueOf('\u200E'), "lrm"},
            {Character.valueOf('\u200F'), "rlm"},
            {Character.valueOf('\u2013'), "ndash"},
            {Character.valueOf('\u2014'), "mdash"},
            {Character.valueOf('\u2018'), "lsquo"},
            {Character.valueOf('\u2019'), "rsquo"},
            {Character.valueOf('\u201A'), "sbquo"},
            {Character.valueOf('\u201C'), "ldquo"},
            {Character.valueOf('\u201D'), "rdquo"},
            {Character.valueOf('\u201E'), "bdquo"},
            {Character.valueOf('\u2020'), "dagger"},
            {Character.valueOf('\u2021'), "Dagger"},
            {Character.valueOf('\u2026'), "hellip"},
            {Character.valueOf('\u2030'), "permil"},
            {Character.valueOf('\u2039'), "lsaquo"},
            {Character.valueOf('\u203A'), "rsaquo"}

        };

    /**
     * Name-to-character lookup filled from unmaskNamedCharacter and read only by unmaskHtml. Keys
     * are case-sensitive entity names. A repeated row, such as the two identical "exist" rows,
     * just overwrites an equal entry, so the map holds one entry per distinct name.
     */
    private static final HashMap<String, Character> unmaskHtmlHash = new HashMap<String, Character>();
    /**
     * Character-to-name lookup filled from the five-row maskNamedCharacter. maskHtml and maskHtml2
     * therefore emit names only for double quote, ampersand, less-than, greater-than and no-break
     * space, and fall back to numeric references for every other character they encode.
     */
    private static final HashMap<Character, String> maskHtmlHash = new HashMap<Character, String>();
    static {
        // Runs once at class initialization, before any static method can read the maps. The casts
        // assume each row holds a Character at index 0 and a String at index 1; a row of any other
        // shape would throw ClassCastException and make class initialization fail.
        for (int i = 0; i < unmaskNamedCharacter.length; i++) {
            // The name becomes the key here, so decoding can look up a character directly from the
            // text between "&" and ";".
            unmaskHtmlHash.put((String)unmaskNamedCharacter[i][1], (Character)unmaskNamedCharacter[i][0]);
        }
        // Built separately from its own table, so adding a row to the large table makes a name
        // decodable without making maskHtml emit it.
        for (int i = 0; i < maskNamedCharacter.length; i++) {
            maskHtmlHash.put((Character)maskNamedCharacter[i][0], (String)maskNamedCharacter[i][1]);
        }
    }


    /**
     * Takes an HTML string and translate the mnemonic entities and numeric entities into their actual characters.
     * See the underlying table for the supported set of mnemonics.
     *
     * @param src source string
     * @return resulting string
     */
    public static String unmaskHtml(String src) {

        // We are going to parse for potential html escapes.
        // The handled forms are &mnemonic; and &#digits;
        StringTokenizer st = new StringTokenizer(src, "&;", true);
        // Splitting on "&" and ";" with the delimiters kept as tokens lets the loop below look two
        // tokens ahead. For example, "a&lt;b" becomes "a", "&", "lt", ";", "b". A null src fails
        // here with a NullPointerException, and an empty one yields no tokens and an empty result.
        int cnt = st.countTokens();
        // The tokens are copied into an array first so the loop can peek at positions i+1 and i+2.
        // A StringTokenizer can only move forward.
        String[] tokens = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            // countTokens was taken before any token was consumed, so exactly cnt calls to
            // nextToken succeed.
            tokens[i] = st.nextToken();
        }

        StringBuffer sb = new StringBuffer();
        // The body may add 2 to i when it consumes a whole reference. The loop's own increment
        // then moves past the closing ";".
        for (int i = 0; i < cnt; i++) {
            // A reference is recognised only as three adjacent tokens "&", a name and ";". Because
            // the tokenizer drops empty tokens, "&;" never matches, and in "&&lt;" the first "&"
            // is copied as is while the second starts the match.
            if (i < cnt - 2 && tokens[i].equals("&") && tokens[i+2].equals(";")) {
                // Numeric references carry a leading "#". For example, "&#233;" tokenizes as "&",
                // "#233", ";". The substring "233" parses to 233, and appendCodePoint writes 'é'.
                // A value above 65535 is written as a surrogate pair.
                if (tokens[i+1].startsWith("#")) {
                    // number
                    try {
                        // Two failures reach the catch below, both as IllegalArgumentException. A
                        // hex form such as "#x41" makes parseInt throw NumberFormatException,
                        // which is a subclass. A negative or too-large number, such as "&#-5;",
                        // parses but makes appendCodePoint throw.
                        sb.appendCodePoint(Integer.parseInt(tokens[i+1].substring(1)));
                        // Skips the digits token and the ";" token, since both were consumed
                        // together with the "&".
                        i += 2;
                    } catch (IllegalArgumentException iae) {
                        // Not a decimal number or not a code point: keep the text as it was.
                        sb.append(tokens[i]);
                        // The three tokens are written back exactly as they came in, so an
                        // undecodable reference leaves the output identical to the input for that
                        // span.
                        sb.append(tokens[i+1]);
                        sb.append(tokens[i+2]);
                        i += 2;
                    }

                } else {
                    // mnemonic
                    Character val = unmaskHtmlHash.get(tokens[i+1]);
                    // Names are matched case-sensitively, so "&Eacute;" and "&eacute;" decode to
                    // different characters, and "&AMP;" is not decoded.
                    if (val != null) {
                        // A known name such as "lt" yields '<'. The whole "&lt;" span is consumed
                        // and replaced by that single character.
                        i += 2;
                        sb.append(val);
                    } else {
                        // Unknown names, such as "&foo;", are copied through unchanged, three
                        // tokens in the same order.
                        sb.append(tokens[i]);
                        sb.append(tokens[i+1]);
                        sb.append(tokens[i+2]);
                        i += 2;
                    }
                }
            } else {
                // Plain text tokens land here, as do delimiters that do not start a complete
                // reference. Examples are a lone ";" or an "&" in the last two token positions,
                // which the i < cnt - 2 guard excludes.
                sb.append(tokens[i]);
            }
        }
        // Characters outside any reference keep their order and value, so text containing no "&"
        // comes back unchanged.
        return sb.toString();
    }

    /**
     * This takes a string and encodes each character that
     * needs special treatment.  It outputs named entities where known,
     * otherwise the numeric form.
     * This output will be valid xml and xhtml
     * @param str string
     * @return result
     */
    public static String maskHtml(String str) {
        StringBuffer sb = new StringBuffer();
        // Iterates UTF-16 code units, so a null argument throws NullPointerException. A character
        // outside the Basic Multilingual Plane is encoded as two numeric references, one per
        // surrogate; U+1F600 becomes "&#55357;&#56832;".
        char[] src = str.toCharArray();
        for (int i = 0; i < src.length; i++) {
                char c = src[i];
                Character ch = Character.valueOf(c);
                // The map is consulted before the numeric range test, so its five characters
                // always get names. For example, the no-break space (160, which is at least 127)
                // becomes "&nbsp;" rather than "&#160;".
                String replace = maskHtmlHash.get(ch);
                if (replace != null) {
                    // The name is wrapped as "&name;". For example, '&' becomes "&amp;" and '"'
                    // becomes "&quot;".
                    sb.append("&"+replace+";");
                } else {
                    // Every character below 32 is encoded, including tab (9), newline (10) and
                    // carriage return (13). For example, '\n' becomes "&#10;" and 'é' becomes
                    // "&#233;".
                    if ((c >= 127) || (c < 32)) {
                        // Writes the code unit in base 10. DEL (127) becomes "&#127;" and 'ü'
                        // (252) becomes "&#252;".
                        sb.append("&#" + Integer.toString((int)c, 10) + ";");
                    } else {
                        // Printable ASCII from 32 to 126 that is not in the map is copied as is,
                        // including the apostrophe.
                        sb.append(ch);
                    }
                }
        }

        // An empty input produces an empty string, because the loop body never runs.
        return sb.toString();
    }

    /**
     * This takes a string and encodes each character that
     * would cause a problem in xml.  It actually outputs the numeric form.
     * This differs from maskHtml in that it never uses named entities
     * @param str string
     * @return result
     */
    public static String maskXml(String str) {
        StringBuffer sb = new StringBuffer();
        // A null argument throws NullPointerException here. As in maskHtml, surrogate pairs are
        // encoded one code unit at a time.
        char[] src = str.toCharArray();
        for (int i = 0; i < src.length; i++) {
                char c = src[i];
                // The boxed value is only used for appending the unchanged character; the test
                // below works on the primitive.
                Character ch = Character.valueOf(c);
                // Every character in this set becomes a decimal reference with no names, including
                // tab and newline. For example, '&' becomes "&#38;" and '<' becomes "&#60;".
                if (    (c >= 127) ||
                        (c < 32) ||
                        (c == '&') ||
                        (c == '\"') ||
                        (c == '<') ||
                        (c == '>' )
                   )
                {
                    // Named references never appear. For example, the no-break space becomes
                    // "&#160;" where maskHtml writes "&nbsp;", and '"' becomes "&#34;".
                    sb.append("&#" + Integer.toString((int)c, 10) + ";");
                } else {
                    // Printable ASCII other than the four markup characters passes through, so an
                    // apostrophe or a single quote stays literal.
                    sb.append(ch);
                }
        }
        // Output contains no "&" except at the start of a numeric reference, so unmaskHtml decodes
        // it back to the input, apart from surrogate halves.
        return sb.toString();
    }


    /**
     * This takes a string and encodes each character that
     * needs special treatment.  But leaves \t\n\r as is (no translation)
     * Actually outputs decimal digits for weird characters.
     * This output will be valid xml and xhtml
     * @param str string
     * @return result
     */
    public static String maskHtml2(String str) {
        StringBuffer sb = new StringBuffer();
        // A null argument throws NullPointerException here, before anything is appended.
        char[] src = str.toCharArray();
        for (int i = 0; i < src.length; i++) {
                char c = src[i];
                // Reset to null on every pass, so a name found for one character cannot carry over
                // to the next.
                String replace = null;
                Character ch = Character.valueOf(c);
                // Tab, newline and carriage return are tested before the map lookup and the
                // control-character range, so they stay literal instead of becoming "&#9;",
                // "&#10;" or "&#13;".
                if ( (c == '\t') || (c == '\n') || (c == '\r') ) {
                    // Kept literal, which preserves line structure in the output. maskHtml would
                    // write "&#10;" for a newline instead.
                    sb.append(ch);
                }  else {
                    // The map is reached only for characters other than tab, newline and carriage
                    // return. The five named characters still get names, as in maskHtml.
                    replace = maskHtmlHash.get(ch);
                    if (replace != null) {
                        // Same "&name;" form as maskHtml, for example '<' becomes "&lt;".
                        sb.append("&"+replace+";");
                    } else {
                        // As in maskHtml, every other character below 32 is encoded.
                        if ((c >= 127) || (c < 32)) {
                            // Other control characters are still encoded, for example form feed
                            // (12) becomes "&#12;" and DEL becomes "&#127;".
                            sb.append("&#" + Integer.toString((int)c, 10) + ";");
                        } else {
                            // Printable ASCII outside the map is copied unchanged.
                            sb.append(ch);
                        }
                    }
                }
        }
        // For text without tab, newline or carriage return, the result equals what maskHtml
        // returns.
        return sb.toString();
    }

    /**
     * Converts escaped back slashes (\\) back into single back slashes.
     *
     * @param src source
     * @return result
     */
    public static String unmaskBackslash(String src) {
        // With a backslash as the only delimiter and returned as a token, each backslash is its
        // own token. "a" + three backslashes + "b" becomes "a", "\", "\", "\", "b".
        StringTokenizer st = new StringTokenizer(src, "\\", true);
        int cnt = st.countTokens();
        String[] tokens = new String[cnt];
        // The tokens are collected first so the loop can look one position ahead.
        for (int i = 0; i < cnt; i++) {
            tokens[i] = st.nextToken();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cnt; i++) {
            // Pairs are matched left to right and never overlap, so a run of n backslashes becomes
            // ceil(n/2). Three backslashes become two: the first pair collapses and the third is
            // copied.
            if (i < cnt - 1 && tokens[i].equals("\\") && tokens[i+1].equals("\\")) {
                sb.append("\\");
                // Skips the second backslash of the pair, which has already been represented by
                // the single one appended.
                i++;
            } else {
                // Text tokens and an unpaired trailing backslash are copied. Sequences such as
                // backslash-n therefore stay as two characters.
                sb.append(tokens[i]);
            }
        }

        // A null source throws NullPointerException at the tokenizer, and an empty one returns an
        // empty string.
        return sb.toString();
    }

   /** converts \" into " strings
     * @param src input string
     * @return output string
     */
    static String unmaskQuotes(String src) {
        // Both backslash and double quote are delimiters, so each one is a separate token. This
        // lets the test below see a backslash directly before a quote even inside longer text.
        StringTokenizer st = new StringTokenizer(src, "\\\"", true);
        int cnt = st.countTokens();
        String[] tokens = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            tokens[i] = st.nextToken();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cnt; i++) {
            // Only a backslash immediately followed by a quote is collapsed, and a preceding
            // backslash does not escape it. Backslash, backslash, quote yields backslash, quote:
            // the first backslash is copied because its neighbour is not a quote, and the second
            // pair is collapsed.
            if (i < cnt - 1 && tokens[i].equals("\\") && tokens[i+1].equals("\"")) {
                sb.append("\"");
                // Skips the quote token, which has just been written without its backslash.
                i++;
            } else {
                // Lone backslashes, lone quotes and text are copied unchanged.
                sb.append(tokens[i]);
            }
        }

        // Package-private, like maskQuotes, so only classes in this package can call it.
        return sb.toString();
    }

   /** converts " into \" strings
     * @param src input string
     * @return output string
     */
    static String maskQuotes(String src) {
        // Only the double quote is a delimiter, so every quote becomes its own token and
        // everything else stays in text tokens.
        StringTokenizer st = new StringTokenizer(src, "\"", true);
        int cnt = st.countTokens();
        String[] tokens = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            tokens[i] = st.nextToken();
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cnt; i++) {
            // Every quote gets a backslash in front. Existing backslashes are not doubled, so
            // backslash, quote becomes backslash, backslash, quote. Passing that to unmaskQuotes
            // gives back backslash, quote.
            if (tokens[i].equals("\"")) {
                sb.append("\\\"");
            } else {
                // Text between quotes is copied unchanged.
                sb.append(tokens[i]);
            }
        }

        // An input without quotes comes back equal to the input, and an empty input gives an empty
        // string.
        return sb.toString();
    }

}
