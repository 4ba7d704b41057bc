/*
 * State tables and constants for the keyword recognizer, exposed through ParseTable so TvKWLexer
 * can inherit and step through them. Transitions are stored compressed: baseAction gives each
 * state's row start, termCheck confirms which symbol owns an entry, and termAction holds the
 * action; tAction combines the three. Each array is built once inside a nested interface and
 * exposed as a public static field. Recovery, scope and naming queries return 0 or null, and
 * lookahead is turned off through MAX_LA and BACKTRACK.
 */
package jalsaro.parser;

import lpg.lpgjavaruntime.ParseTable;

/**
 * Implementing TvKWLexersym puts the Char_ symbol numbers in scope for this class and for its
 * subclass TvKWLexer.
 */
public class TvKWLexerprs implements ParseTable, TvKWLexersym {
    public interface IsKeyword { final static byte isKeyword[] = new byte[30]; };
    public final static byte isKeyword[] = IsKeyword.isKeyword;
    /**
     * isKeyword is allocated and never written, so every entry is 0 and this returns false for any
     * index from 0 to 29.
     */
    public final boolean isKeyword(int index) { return isKeyword[index] != 0; }

    /**
     * Built by a static method so only the nonzero slots need assigning; index 0 stays 0.
     */
    public interface BaseCheck { final static byte baseCheck[] = BaseCheck.createBaseCheck(); static byte[] createBaseCheck() { byte[] baseCheck = new byte[5]; baseCheck[1] = 2;
            baseCheck[2] = 4;
            baseCheck[3] = 8;
            baseCheck[4] = 7;
            return baseCheck; };
    };
    public final static byte baseCheck[] = BaseCheck.baseCheck;
    final public int baseCheck(int index) { return baseCheck[index]; }
    /**
     * rhs refers to the same array as baseCheck, so both accessors read identical entries.
     */
    final public static byte rhs[] = baseCheck;
    final public int rhs(int index) { return rhs[index]; };

    public interface BaseAction { final static byte baseAction[] = {
            1,
            1,
            1,
            1,
            1,
            1,
            7,
            4,
            6,
            7,
            10,
            11,
            13,
            16,
            22,
            23,
            12,
            29,
            25,
            31,
            32,
            33,
            38,
            40,
            41,
            27,
            27,
        };
    };
    public final static byte baseAction[] = BaseAction.baseAction;
    final public int baseAction(int index) { return baseAction[index]; }
    /**
     * lhs refers to baseAction in the same way, so getStartSymbol reads baseAction's first entry.
     */
    final public static byte lhs[] = baseAction;
    final public int lhs(int index) { return lhs[index]; };

    public interface TermCheck { final static byte termCheck[] = TermCheck.createTermCheck(); static byte[] createTermCheck() { byte[] termCheck = new byte[71]; termCheck[2] = 1;
            termCheck[3] = 2;
            termCheck[5] = 4;
            termCheck[8] = 7;
            termCheck[9] = 3;
            termCheck[15] = 5;
            termCheck[17] = 13;
            termCheck[18] = 11;
            termCheck[19] = 3;
            termCheck[20] = 9;
            termCheck[21] = 8;
            termCheck[24] = 12;
            termCheck[26] = 4;
            termCheck[27] = 2;
            termCheck[28] = 5;
            termCheck[30] = 1;
            termCheck[35] = 2;
            termCheck[37] = 6;
            termCheck[39] = 1;
            termCheck[42] = 10;
            termCheck[43] = 3;
            termCheck[45] = 4;
            return termCheck; };
    };
    public final static byte termCheck[] = TermCheck.termCheck;
    final public int termCheck(int index) { return termCheck[index]; }

    public interface TermAction { final static byte termAction[] = TermAction.createTermAction(); static byte[] createTermAction() { byte[] termAction = new byte[46]; termAction[1] = 27;
            termAction[2] = 10;
            termAction[3] = 11;
            termAction[4] = 27;
            termAction[5] = 8;
            termAction[6] = 27;
            termAction[7] = 27;
            termAction[8] = 9;
            termAction[9] = 12;
            termAction[10] = 27;
            termAction[11] = 27;
            termAction[12] = 27;
            termAction[13] = 27;
            termAction[14] = 27;
            termAction[15] = 14;
            termAction[16] = 27;
            termAction[17] = 26;
            termAction[18] = 13;
            termAction[19] = 16;
            termAction[20] = 28;
            termAction[21] = 15;
            termAction[22] = 27;
            termAction[23] = 27;
            termAction[24] = 19;
            termAction[25] = 27;
            termAction[26] = 17;
            termAction[27] = 20;
            termAction[28] = 18;
            termAction[29] = 27;
            termAction[30] = 29;
            termAction[31] = 27;
            termAction[32] = 27;
            termAction[33] = 27;
            termAction[34] = 27;
            termAction[35] = 23;
            termAction[36] = 27;
            termAction[37] = 21;
            termAction[38] = 27;
            termAction[39] = 31;
            termAction[40] = 27;
            termAction[41] = 27;
            termAction[42] = 22;
            termAction[43] = 24;
            termAction[44] = 27;
            termAction[45] = 30;
            return termAction; };
    };
    public final static byte termAction[] = TermAction.termAction;
    final public int termAction(int index) { return termAction[index]; }
    /**
     * These scope, recovery and naming queries are required by ParseTable; here each answers 0
     * whatever its argument.
     */
    final public int asb(int index) { return 0; }
    final public int asr(int index) { return 0; }
    final public int nasb(int index) { return 0; }
    final public int nasr(int index) { return 0; }
    final public int terminalIndex(int index) { return 0; }
    final public int nonterminalIndex(int index) { return 0; }
    final public int scopePrefix(int index) { return 0;}
    final public int scopeSuffix(int index) { return 0;}
    final public int scopeLhs(int index) { return 0;}
    final public int scopeLa(int index) { return 0;}
    final public int scopeStateSet(int index) { return 0;}
    final public int scopeRhs(int index) { return 0;}
    final public int scopeState(int index) { return 0;}
    final public int inSymb(int index) { return 0;}
    final public String name(int index) { return null; }
    final public int originalState(int state) { return 0; }
    final public int asi(int state) { return 0; }
    final public int nasi(int state) { return 0; }
    final public int inSymbol(int state) { return 0; }

    /**
     * Unlike tAction, no termCheck guard is applied; the entry at state + sym is returned
     * directly.
     */
    final public int ntAction(int state, int sym) {
        return baseAction[state + sym];
    }

    /**
     * The candidate slot k is the state's base plus the symbol; termCheck[k] must name that same
     * symbol for the slot to belong to this state, otherwise the state's default action at
     * termAction[i] is used. For instance, with a base of 10 and symbol 3, k is 13, and
     * termAction[13] is chosen only when termCheck[13] equals 3.
     */
    final public int tAction(int state, int sym) {
        int i = baseAction[state],
            k = i + sym;
        return termAction[termCheck[k] == sym ? k : i];
    }
    /**
     * Same check-and-fallback scheme as tAction, but la_state is already a row base, so no
     * baseAction lookup is made.
     */
    final public int lookAhead(int la_state, int sym) {
        int k = la_state + sym;
        return termAction[termCheck[k] == sym ? k : la_state];
    }
    final public int getErrorSymbol() { return 0; }
    final public int getScopeUbound() { return 0; }
    final public int getScopeSize() { return 0; }
    final public int getMaxNameLength() { return 0; }

    /**
     * TvKWLexer reads actions against these bounds: up to NUM_RULES selects a rule, above that and
     * below ACCEPT_ACTION names a state, ERROR_ACTION rejects, and values above it shift and carry
     * rule act - ERROR_ACTION. EOFT_SYMBOL equals Char_EOF, the symbol fed after the span ends.
     */
    final public static int
           NUM_STATES        = 19,
           NT_OFFSET         = 29,
           LA_STATE_OFFSET   = 31,
           MAX_LA            = 0,
           NUM_RULES         = 4,
           NUM_NONTERMINALS  = 2,
           NUM_SYMBOLS       = 31,
           SEGMENT_SIZE      = 8192,
           START_STATE       = 5,
           IDENTIFIER_SYMBOL = 0,
           EOFT_SYMBOL       = 13,
           EOLT_SYMBOL       = 30,
           ACCEPT_ACTION     = 26,
           ERROR_ACTION      = 27;

    /**
     * Together with MAX_LA of 0, declares that these tables need neither lookahead nor
     * backtracking.
     */
    final public static boolean BACKTRACK = false;

    final public int getNumStates() { return NUM_STATES; }
    final public int getNtOffset() { return NT_OFFSET; }
    final public int getLaStateOffset() { return LA_STATE_OFFSET; }
    final public int getMaxLa() { return MAX_LA; }
    final public int getNumRules() { return NUM_RULES; }
    final public int getNumNonterminals() { return NUM_NONTERMINALS; }
    final public int getNumSymbols() { return NUM_SYMBOLS; }
    final public int getSegmentSize() { return SEGMENT_SIZE; }
    final public int getStartState() { return START_STATE; }
    final public int getStartSymbol() { return lhs[0]; }
    final public int getIdentifierSymbol() { return IDENTIFIER_SYMBOL; }
    final public int getEoftSymbol() { return EOFT_SYMBOL; }
    final public int getEoltSymbol() { return EOLT_SYMBOL; }
    final public int getAcceptAction() { return ACCEPT_ACTION; }
    final public int getErrorAction() { return ERROR_ACTION; }
    /**
     * isValidForParser is the true constant inherited from TvKWLexersym.
     */
    final public boolean isValidForParser() { return isValidForParser; }
    final public boolean getBacktrack() { return BACKTRACK; }
}
