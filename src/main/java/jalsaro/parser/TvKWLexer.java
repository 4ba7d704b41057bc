/*
 * Decides whether a span of the input buffer spells one of four keywords or is an ordinary
 * identifier. The constructor fills keywordKind by rule number, and lexer walks the inherited
 * TvKWLexerprs tables from START_STATE, classifying each character with getKind and stepping with
 * tAction, then uses the rule it reaches as the index into keywordKind.
 */
package jalsaro.parser;

//
// Maps an IDENTIFIER into a keyword kind. The method "lexer" takes a segment
// of the input stream and returns the mapped kind via a look-up.
//
public class TvKWLexer extends TvKWLexerprs implements Parsersym
{
    private char[] inputChars;
    /**
     * Indexed by rule number: slot 0 holds the identifier kind, slots 1 to 4 the keyword kinds.
     */
    private final int keywordKind[] = new int[5];

    public int[] getKeywordKinds() { return keywordKind; }

    public int lexer(int curtok, int lasttok)
    {
        int current_kind = getKind(inputChars[curtok]),
            act = tAction(START_STATE, current_kind);

        // Actions between NUM_RULES and ACCEPT_ACTION are states to move to; once past lasttok,
        // Char_EOF is fed instead of reading beyond the span.
        while (act > NUM_RULES && act < ACCEPT_ACTION)
        {
            curtok++;
            current_kind = (curtok > lasttok
                                   ? Char_EOF
                                   : getKind(inputChars[curtok]));
            act = tAction(act, current_kind);
        }

        // An action above ERROR_ACTION consumes the current character and carries rule act - 27,
        // so 29 gives rule 2.
        if (act > ERROR_ACTION)
        {
            curtok++;
            act -= ERROR_ACTION;
        }

        // Only a fully consumed segment that reached a rule is a keyword
        return keywordKind[act != ERROR_ACTION && curtok > lasttok ? act : 0];
    }


    public void setInputChars(char[] inputChars) { this.inputChars = inputChars; }

    final static int tokenKind[] = new int[128];
    static
    {
        tokenKind['$'] = Char_DollarSign;
        tokenKind['_'] = Char__;
        tokenKind['a'] = Char_a;
        tokenKind['b'] = Char_b;
        tokenKind['c'] = Char_c;
        tokenKind['d'] = Char_d;
        tokenKind['e'] = Char_e;
        tokenKind['f'] = Char_f;
        tokenKind['g'] = Char_g;
        tokenKind['h'] = Char_h;
        tokenKind['i'] = Char_i;
        tokenKind['j'] = Char_j;
        tokenKind['k'] = Char_k;
        tokenKind['l'] = Char_l;
        tokenKind['m'] = Char_m;
        tokenKind['n'] = Char_n;
        tokenKind['o'] = Char_o;
        tokenKind['p'] = Char_p;
        tokenKind['q'] = Char_q;
        tokenKind['r'] = Char_r;
        tokenKind['s'] = Char_s;
        tokenKind['t'] = Char_t;
        tokenKind['u'] = Char_u;
        tokenKind['v'] = Char_v;
        tokenKind['w'] = Char_w;
        tokenKind['x'] = Char_x;
        tokenKind['y'] = Char_y;
        tokenKind['z'] = Char_z;
    };

    final int getKind(char c)
    {
        // The mask test holds only for 0 to 127, so any other character gets class 0 instead of
        // running past tokenKind.
        return (((c & 0xFFFFFF80) == 0) /* 0 <= c < 128? */ ? tokenKind[c] : 0);
    }

    public TvKWLexer(char[] inputChars, int identifierKind)
    {
        this.inputChars = inputChars;
        keywordKind[0] = identifierKind;
        keywordKind[1] = (int) TK_IF;
        keywordKind[2] = (int) TK_ELSE;
        keywordKind[3] = (int) TK_CONTAINS;
        keywordKind[4] = (int) TK_SNDLIKE;

        for (int i = 0; i < keywordKind.length; i++)
        {
             if (keywordKind[i] == 0)
                 keywordKind[i] = identifierKind;
        }
    }
}
