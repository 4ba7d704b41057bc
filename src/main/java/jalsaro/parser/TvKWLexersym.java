/*
 * Numbers the terminal symbols of the keyword recognizer: TvKWLexer's character table maps each
 * character to one of these Char_ values, which tAction then takes as its symbol.
 */
package jalsaro.parser;

public interface TvKWLexersym {
    public final static int
      Char_DollarSign = 14,
      Char__ = 15,
      Char_a = 6,
      Char_b = 16,
      Char_c = 7,
      Char_d = 8,
      Char_e = 1,
      Char_f = 9,
      Char_g = 17,
      Char_h = 18,
      Char_i = 2,
      Char_j = 19,
      Char_k = 10,
      Char_l = 5,
      Char_m = 20,
      Char_n = 3,
      Char_o = 11,
      Char_p = 21,
      Char_q = 22,
      Char_r = 23,
      Char_s = 4,
      Char_t = 12,
      Char_u = 24,
      Char_v = 25,
      Char_w = 26,
      Char_x = 27,
      Char_y = 28,
      Char_z = 29,
      Char_EOF = 13;

    /**
     * Names indexed by symbol number, e.g. entry 1 is "e" for Char_e and entry 13 is "EOF" for
     * Char_EOF; entry 0 is empty, matching the 0 class given to unlisted characters.
     */
    public final static String orderedTerminalSymbols[] = {
                 "",
                 "e",
                 "i",
                 "n",
                 "s",
                 "l",
                 "a",
                 "c",
                 "d",
                 "f",
                 "k",
                 "o",
                 "t",
                 "EOF",
                 "DollarSign",
                 "_",
                 "b",
                 "g",
                 "h",
                 "j",
                 "m",
                 "p",
                 "q",
                 "r",
                 "u",
                 "v",
                 "w",
                 "x",
                 "y",
                 "z"
             };

    /**
     * Returned by isValidForParser in TvKWLexerprs.
     */
    public final static boolean isValidForParser = true;
}
