/*
 * Holds the fixed tables of a table-driven parser and exposes them to the LPG runtime through
 * ParseTable, whose methods here are plain index lookups into static arrays. Each array is filled
 * once, when its nested interface is initialized, and some share storage: rhs is baseCheck and lhs
 * is baseAction. The action lookups combine tables: tAction takes a base from baseAction, adds the
 * terminal number and keeps that termAction entry only when termCheck holds the same symbol.
 * originalState turns a state index into a row number for asb, nasb and inSymb, and name maps
 * indices to symbol names such as "&&", "CONTAINS" and "ConditionalExpression".
 */
package jalsaro.parser;

import lpg.lpgjavaruntime.ParseTable;

public class Parserprs implements ParseTable, Parsersym {

    /**
     * The sizes agree with each other: NUM_SYMBOLS 71 is NT_OFFSET 43 plus NUM_NONTERMINALS 28,
     * and ERROR_ACTION 355 is ACCEPT_ACTION 354 plus one. EOFT_SYMBOL and EOLT_SYMBOL are both 29,
     * so the two getters that return them always agree. START_STATE 112 is one of the indices
     * where baseCheck holds a negative entry.
     */
    public final static int
            ERROR_SYMBOL = 43,
            SCOPE_UBOUND = 1,
            SCOPE_SIZE = 2,
            MAX_NAME_LENGTH = 24,
            NUM_STATES = 38,

            NT_OFFSET = 43,
            LA_STATE_OFFSET = 412,
            MAX_LA = 1,
            NUM_RULES = 57,
            NUM_NONTERMINALS = 28,
            NUM_SYMBOLS = 71,
            SEGMENT_SIZE = 8192,
            START_STATE = 112,
            IDENTIFIER_SYMBOL = 0,
            EOFT_SYMBOL = 29,
            EOLT_SYMBOL = 29,
            ACCEPT_ACTION = 354,
            ERROR_ACTION = 355;
    /**
     * Read only through getBacktrack, which therefore always reports false.
     */
    public final static boolean BACKTRACK = false;

    /**
     * The same array is published as rhs below, so writing into one changes what both baseCheck()
     * and rhs() return.
     */
    public final static byte baseCheck[] = BaseCheck.baseCheck;

    public interface BaseCheck {
        /**
         * The array is built by the static method below when this interface is first initialized,
         * and the outer field then refers to that same array.
         */
        public final static byte baseCheck[] = BaseCheck.begin$baseCheck();

        public static byte[] begin$baseCheck() {
            // Every index not assigned below keeps the Java default 0; indices 1 to 57 (NUM_RULES)
            // carry small positive counts, with 52 left at 0.
            byte baseCheck[] = new byte[354];

            baseCheck[1] = 1;
            baseCheck[2] = 1;
            baseCheck[3] = 1;
            baseCheck[4] = 1;
            baseCheck[5] = 1;
            baseCheck[6] = 1;
            baseCheck[7] = 1;
            baseCheck[8] = 1;
            baseCheck[9] = 1;
            baseCheck[10] = 1;
            baseCheck[11] = 1;
            baseCheck[12] = 1;
            baseCheck[13] = 1;
            baseCheck[14] = 1;
            baseCheck[15] = 3;
            baseCheck[16] = 3;
            baseCheck[17] = 3;
            baseCheck[18] = 3;
            baseCheck[19] = 1;
            baseCheck[20] = 1;
            baseCheck[21] = 1;
            baseCheck[22] = 3;
            baseCheck[23] = 3;
            baseCheck[24] = 1;
            baseCheck[25] = 3;
            baseCheck[26] = 3;
            baseCheck[27] = 3;
            baseCheck[28] = 3;
            baseCheck[29] = 3;
            baseCheck[30] = 3;
            baseCheck[31] = 3;
            baseCheck[32] = 3;
            baseCheck[33] = 1;
            baseCheck[34] = 1;
            baseCheck[35] = 1;
            baseCheck[36] = 1;
            baseCheck[37] = 1;
            baseCheck[38] = 1;
            baseCheck[39] = 1;
            baseCheck[40] = 1;
            baseCheck[41] = 1;
            baseCheck[42] = 1;
            baseCheck[43] = 1;
            baseCheck[44] = 2;
            baseCheck[45] = 1;
            baseCheck[46] = 3;
            baseCheck[47] = 1;
            baseCheck[48] = 3;
            baseCheck[49] = 1;
            baseCheck[50] = 3;
            baseCheck[51] = 4;
            baseCheck[53] = 1;
            baseCheck[54] = 1;
            baseCheck[55] = 3;
            baseCheck[56] = 1;
            baseCheck[57] = 1;
            // From here on each entry is negative and sits at a state index; the values -1 to -38
            // each occur exactly once, so originalState, which negates them, yields 1 to
            // NUM_STATES. For example baseCheck[112] = -1 gives START_STATE the row number 1.
            baseCheck[58] = -15;
            baseCheck[86] = -38;
            baseCheck[112] = -1;
            baseCheck[137] = -3;
            baseCheck[162] = -28;
            baseCheck[185] = -29;
            baseCheck[207] = -9;
            baseCheck[228] = -20;
            baseCheck[238] = -21;
            baseCheck[248] = -22;
            baseCheck[258] = -23;
            baseCheck[268] = -24;
            baseCheck[278] = -25;
            baseCheck[288] = -26;
            baseCheck[298] = -27;
            baseCheck[308] = -13;
            baseCheck[313] = -14;
            baseCheck[318] = -18;
            baseCheck[323] = -19;
            baseCheck[328] = -16;
            baseCheck[332] = -17;
            baseCheck[336] = -2;
            baseCheck[337] = -4;
            baseCheck[338] = -5;
            baseCheck[339] = -6;
            baseCheck[340] = -7;
            baseCheck[341] = -8;
            baseCheck[342] = -10;
            baseCheck[343] = -11;
            baseCheck[344] = -12;
            baseCheck[345] = -30;
            baseCheck[346] = -31;
            baseCheck[347] = -32;
            baseCheck[348] = -33;
            baseCheck[349] = -34;
            baseCheck[350] = -35;
            baseCheck[351] = -36;
            baseCheck[352] = -37;

            return baseCheck;
        }
    }

    /**
     * Read through rhs(), this alias gives the positive counts at indices 1 to 57; for example
     * rhs(15) returns 3 and rhs(52) returns 0.
     */
    public final static byte rhs[] = baseCheck;

    /**
     * Declared as char because entries such as 339 and 355 do not fit in a signed byte; widening a
     * char to int in the accessors keeps these values positive.
     */
    public final static char baseAction[] = BaseAction.baseAction;

    public interface BaseAction {
        /**
         * Index 0 holds 23, which getStartSymbol returns through the lhs alias; indices 1 to 57
         * are read through lhs(), and later entries serve as bases for tAction and as direct
         * results for ntAction. For example baseAction[112] is 1, the base tAction uses for
         * START_STATE.
         */
        public final static char baseAction[] = {
            23,1,1,1,1,1,1,1,1,5,
            5,6,7,7,7,8,8,9,9,2,
            2,4,4,4,3,10,11,12,13,14,
            15,16,17,18,18,18,18,18,18,18,
            18,18,18,21,21,22,22,24,24,23,
            19,20,26,26,27,27,25,25,19,20,
            21,339,340,348,9,11,338,337,33,34,
            35,36,37,38,39,40,43,41,42,45,
            343,57,342,54,347,349,1,20,21,339,
            340,348,9,11,338,337,33,34,35,36,
            37,38,39,40,43,41,42,45,343,57,
            342,55,1,20,21,339,340,341,9,11,
            338,337,33,34,35,36,37,38,39,40,
            43,41,42,45,343,336,342,1,20,21,
            339,340,341,9,11,338,337,33,34,35,
            36,37,38,39,40,43,41,42,45,343,
            344,342,1,20,21,339,340,341,9,11,
            338,337,33,34,35,36,37,38,39,40,
            43,41,42,45,352,1,20,21,339,340,
            341,9,11,338,337,33,34,35,36,37,
            38,39,40,43,41,42,46,37,20,21,
            339,340,341,9,11,338,337,33,34,35,
            36,37,38,39,40,44,41,42,51,20,
            21,19,340,32,9,11,338,337,51,20,
            21,19,340,31,9,11,338,337,51,20,
            21,19,340,30,9,11,338,337,51,20,
            21,19,340,29,9,11,338,337,51,20,
            21,19,340,28,9,11,338,337,51,20,
            21,19,340,27,9,11,338,337,51,20,
            21,19,340,26,9,11,338,337,51,20,
            21,19,340,25,9,11,338,337,64,20,
            21,19,345,64,20,21,19,346,64,20,
            21,19,350,64,20,21,19,351,64,20,
            23,19,64,20,22,19,33,11,15,17,
            91,61,79,78,92,93,105,108,74,113,
            107,111,114,355,355
        };
    }

    /**
     * Same array as baseAction, so lhs(15) and baseAction(15) both return 8.
     */
    public final static char lhs[] = baseAction;

    /**
     * Each entry names the terminal that owns the termAction slot at the same index; tAction and
     * lookAhead compare it with the symbol they were asked about.
     */
    public final static byte termCheck[] = TermCheck.termCheck;

    public interface TermCheck {
        public final static byte termCheck[] = TermCheck.begin$termCheck();

        public static byte[] begin$termCheck() {
            // Unassigned entries stay 0, and a 0 entry can only match symbol 0, so for every other
            // symbol an unlisted index falls back to the default action at the base.
            byte termCheck[] = new byte[158];

            termCheck[2] = 1;
            termCheck[3] = 2;
            termCheck[4] = 3;
            termCheck[5] = 4;
            termCheck[6] = 5;
            termCheck[7] = 6;
            termCheck[8] = 7;
            termCheck[9] = 8;
            termCheck[10] = 9;
            termCheck[13] = 12;
            termCheck[14] = 13;
            termCheck[18] = 17;
            termCheck[20] = 1;
            termCheck[21] = 2;
            termCheck[22] = 3;
            termCheck[23] = 4;
            termCheck[24] = 5;
            termCheck[25] = 6;
            termCheck[26] = 7;
            termCheck[27] = 8;
            termCheck[28] = 9;
            termCheck[29] = 18;
            termCheck[30] = 13;
            termCheck[31] = 12;
            termCheck[32] = 13;
            termCheck[34] = 19;
            termCheck[36] = 17;
            termCheck[38] = 1;
            termCheck[39] = 2;
            termCheck[40] = 3;
            termCheck[41] = 4;
            termCheck[42] = 5;
            termCheck[43] = 6;
            termCheck[44] = 7;
            termCheck[45] = 8;
            termCheck[46] = 9;
            termCheck[49] = 12;
            termCheck[50] = 13;
            termCheck[52] = 1;
            termCheck[53] = 2;
            termCheck[54] = 3;
            termCheck[55] = 4;
            termCheck[56] = 5;
            termCheck[57] = 6;
            termCheck[58] = 7;
            termCheck[59] = 8;
            termCheck[60] = 9;
            // This pairs with termAction[62] = 354 (ACCEPT_ACTION): only EOFT_SYMBOL 29 found at
            // index 62 yields acceptance, and no other termAction entry holds 354.
            termCheck[62] = 29;
            termCheck[63] = 12;
            termCheck[65] = 1;
            termCheck[66] = 2;
            termCheck[67] = 3;
            termCheck[68] = 4;
            termCheck[69] = 5;
            termCheck[70] = 6;
            termCheck[71] = 7;
            termCheck[72] = 8;
            termCheck[73] = 9;
            termCheck[75] = 14;
            termCheck[76] = 15;
            termCheck[82] = 21;
            termCheck[83] = 22;
            termCheck[84] = 23;
            termCheck[85] = 24;
            termCheck[86] = 25;
            termCheck[87] = 26;
            termCheck[88] = 14;
            termCheck[89] = 15;
            termCheck[94] = 16;
            termCheck[95] = 21;
            termCheck[96] = 22;
            termCheck[97] = 23;
            termCheck[98] = 24;
            termCheck[99] = 25;
            termCheck[100] = 26;
            termCheck[101] = 10;
            termCheck[102] = 11;
            termCheck[103] = 10;
            termCheck[104] = 11;
            termCheck[106] = 27;
            termCheck[109] = 18;
            termCheck[110] = 19;
            termCheck[112] = 20;
            termCheck[115] = 10;
            termCheck[116] = 11;
            termCheck[117] = 10;
            termCheck[118] = 11;
            termCheck[121] = 10;
            termCheck[122] = 11;
            termCheck[128] = 20;
            termCheck[130] = 16;
            termCheck[141] = 28;

            return termCheck;
        }
    }

    /**
     * Shared by tAction and lookAhead; both index it either with a checked slot or with the base
     * itself, whose entry serves as the default.
     */
    public final static char termAction[] = TermAction.termAction;

    public interface TermAction {
        public final static char termAction[] = TermAction.begin$termAction();

        public static char[] begin$termAction() {
            // Length 142 covers indices 0 to 141; char is used because entries reach 406, beyond
            // the byte range.
            char termAction[] = new char[142];

            // The default slot for base 1: tAction from START_STATE returns this 355
            // (ERROR_ACTION) for any symbol whose termCheck slot does not match.
            termAction[1] = 355;
            termAction[2] = 379;
            termAction[3] = 358;
            termAction[4] = 356;
            termAction[5] = 357;
            termAction[6] = 359;
            termAction[7] = 360;
            termAction[8] = 361;
            termAction[9] = 362;
            termAction[10] = 363;
            termAction[11] = 14;
            termAction[12] = 355;
            termAction[13] = 365;
            termAction[14] = 137;
            termAction[15] = 13;
            termAction[16] = 355;
            termAction[17] = 19;
            termAction[18] = 207;
            termAction[19] = 52;
            termAction[20] = 379;
            termAction[21] = 358;
            termAction[22] = 356;
            termAction[23] = 357;
            termAction[24] = 359;
            termAction[25] = 360;
            termAction[26] = 361;
            termAction[27] = 362;
            termAction[28] = 363;
            termAction[29] = 308;
            termAction[30] = 58;
            termAction[31] = 365;
            termAction[32] = 137;
            termAction[33] = 355;
            termAction[34] = 313;
            termAction[35] = 355;
            termAction[36] = 207;
            termAction[37] = 355;
            termAction[38] = 379;
            termAction[39] = 358;
            termAction[40] = 356;
            termAction[41] = 357;
            termAction[42] = 359;
            termAction[43] = 360;
            termAction[44] = 361;
            termAction[45] = 362;
            termAction[46] = 363;
            termAction[47] = 355;
            termAction[48] = 355;
            termAction[49] = 365;
            termAction[50] = 137;
            termAction[51] = 355;
            termAction[52] = 379;
            termAction[53] = 358;
            termAction[54] = 356;
            termAction[55] = 357;
            termAction[56] = 359;
            termAction[57] = 360;
            termAction[58] = 361;
            termAction[59] = 362;
            termAction[60] = 363;
            termAction[61] = 355;
            // The only occurrence of ACCEPT_ACTION in the table, reached through termCheck[62] =
            // 29.
            termAction[62] = 354;
            termAction[63] = 365;
            termAction[64] = 355;
            termAction[65] = 379;
            termAction[66] = 358;
            termAction[67] = 356;
            termAction[68] = 357;
            termAction[69] = 359;
            termAction[70] = 360;
            termAction[71] = 361;
            termAction[72] = 362;
            termAction[73] = 363;
            termAction[74] = 56;
            termAction[75] = 238;
            termAction[76] = 228;
            termAction[77] = 355;
            termAction[78] = 47;
            termAction[79] = 49;
            termAction[80] = 355;
            termAction[81] = 355;
            termAction[82] = 248;
            termAction[83] = 298;
            termAction[84] = 278;
            termAction[85] = 258;
            termAction[86] = 268;
            termAction[87] = 288;
            termAction[88] = 238;
            termAction[89] = 228;
            termAction[90] = 355;
            termAction[91] = 12;
            termAction[92] = 355;
            termAction[93] = 17;
            termAction[94] = 185;
            termAction[95] = 248;
            termAction[96] = 298;
            termAction[97] = 278;
            termAction[98] = 258;
            termAction[99] = 268;
            termAction[100] = 288;
            termAction[101] = 332;
            termAction[102] = 328;
            termAction[103] = 332;
            termAction[104] = 328;
            termAction[105] = 15;
            termAction[106] = 162;
            termAction[107] = 18;
            termAction[108] = 355;
            termAction[109] = 318;
            termAction[110] = 323;
            termAction[111] = 16;
            termAction[112] = 405;
            termAction[113] = 53;
            termAction[114] = 48;
            termAction[115] = 332;
            termAction[116] = 328;
            termAction[117] = 332;
            termAction[118] = 328;
            termAction[119] = 355;
            termAction[120] = 355;
            termAction[121] = 332;
            termAction[122] = 328;
            termAction[123] = 355;
            termAction[124] = 355;
            termAction[125] = 355;
            termAction[126] = 355;
            termAction[127] = 355;
            termAction[128] = 406;
            termAction[129] = 355;
            termAction[130] = 185;
            termAction[131] = 355;
            termAction[132] = 355;
            termAction[133] = 355;
            termAction[134] = 355;
            termAction[135] = 355;
            termAction[136] = 355;
            termAction[137] = 355;
            termAction[138] = 355;
            termAction[139] = 355;
            termAction[140] = 355;
            termAction[141] = 86;

            return termAction;
        }
    }

    /**
     * Indexed by row number rather than by state index: asi(state) reads
     * asb[originalState(state)], and the length 39 covers the rows 1 to 38 that originalState can
     * produce.
     */
    public final static byte asb[] = Asb.asb;

    public interface Asb {
        public final static byte asb[] = Asb.begin$asb();

        public static byte[] begin$asb() {
            // Row 0 is never reached through asi, since originalState yields at least 1; it stays
            // 0.
            byte asb[] = new byte[39];

            asb[1] = 2;
            asb[2] = 15;
            asb[3] = 2;
            asb[4] = 53;
            asb[5] = 36;
            asb[6] = 17;
            asb[7] = 33;
            asb[8] = 42;
            asb[9] = 3;
            asb[10] = 63;
            asb[11] = 62;
            asb[12] = 66;
            asb[13] = 5;
            asb[14] = 5;
            asb[15] = 1;
            asb[16] = 5;
            asb[17] = 5;
            asb[18] = 5;
            asb[19] = 5;
            asb[20] = 4;
            asb[21] = 4;
            asb[22] = 4;
            asb[23] = 4;
            asb[24] = 4;
            asb[25] = 4;
            asb[26] = 4;
            asb[27] = 4;
            asb[28] = 2;
            asb[29] = 2;
            asb[30] = 51;
            asb[31] = 34;
            asb[32] = 66;
            asb[33] = 40;
            asb[34] = 65;
            asb[35] = 51;
            asb[36] = 34;
            asb[37] = 62;
            asb[38] = 2;

            return asb;
        }
    }

    /**
     * Read only by the asr accessor in this class; its entries stay within the byte range.
     */
    public final static byte asr[] = Asr.asr;

    public interface Asr {
        public final static byte asr[] = Asr.begin$asr();

        public static byte[] begin$asr() {
            // Indices 0, 14, 16, 32, 50 and 67 are not assigned and keep 0.
            byte asr[] = new byte[68];

            asr[1] = 20;
            asr[2] = 17;
            asr[3] = 13;
            asr[4] = 12;
            asr[5] = 3;
            asr[6] = 4;
            asr[7] = 2;
            asr[8] = 5;
            asr[9] = 6;
            asr[10] = 7;
            asr[11] = 8;
            asr[12] = 9;
            asr[13] = 1;
            asr[15] = 29;
            asr[17] = 14;
            asr[18] = 15;
            asr[19] = 18;
            asr[20] = 19;
            asr[21] = 20;
            asr[22] = 21;
            asr[23] = 22;
            asr[24] = 23;
            asr[25] = 24;
            asr[26] = 25;
            asr[27] = 26;
            asr[28] = 28;
            asr[29] = 10;
            asr[30] = 11;
            asr[31] = 13;
            asr[33] = 18;
            asr[34] = 10;
            asr[35] = 11;
            asr[36] = 27;
            asr[37] = 16;
            asr[38] = 29;
            asr[39] = 19;
            asr[40] = 20;
            asr[41] = 28;
            asr[42] = 22;
            asr[43] = 26;
            asr[44] = 23;
            asr[45] = 25;
            asr[46] = 24;
            asr[47] = 21;
            asr[48] = 14;
            asr[49] = 15;
            asr[51] = 10;
            asr[52] = 11;
            asr[53] = 14;
            asr[54] = 15;
            asr[55] = 21;
            asr[56] = 22;
            asr[57] = 23;
            asr[58] = 24;
            asr[59] = 25;
            asr[60] = 26;
            asr[61] = 18;
            asr[62] = 16;
            asr[63] = 29;
            asr[64] = 27;
            asr[65] = 28;
            asr[66] = 20;

            return asr;
        }
    }

    /**
     * Row-indexed like asb and read through nasi with the same originalState step; for
     * START_STATE, nasi returns nasb[1] = 1.
     */
    public final static byte nasb[] = Nasb.nasb;

    public interface Nasb {
        public final static byte nasb[] = Nasb.begin$nasb();

        public static byte[] begin$nasb() {
            byte nasb[] = new byte[39];

            nasb[1] = 1;
            nasb[2] = 10;
            nasb[3] = 1;
            nasb[4] = 10;
            nasb[5] = 10;
            nasb[6] = 10;
            nasb[7] = 10;
            nasb[8] = 10;
            nasb[9] = 11;
            nasb[10] = 10;
            nasb[11] = 10;
            nasb[12] = 10;
            nasb[13] = 18;
            nasb[14] = 18;
            nasb[15] = 1;
            nasb[16] = 20;
            nasb[17] = 20;
            nasb[18] = 18;
            nasb[19] = 18;
            nasb[20] = 16;
            nasb[21] = 16;
            nasb[22] = 16;
            nasb[23] = 16;
            nasb[24] = 16;
            nasb[25] = 16;
            nasb[26] = 16;
            nasb[27] = 16;
            nasb[28] = 1;
            nasb[29] = 6;
            nasb[30] = 10;
            nasb[31] = 10;
            nasb[32] = 10;
            nasb[33] = 10;
            nasb[34] = 10;
            nasb[35] = 10;
            nasb[36] = 10;
            nasb[37] = 10;
            nasb[38] = 1;

            return nasb;
        }
    }

    /**
     * Read only by the nasr accessor here; indices 0, 5, 10, 15, 19 and 21 keep 0.
     */
    public final static byte nasr[] = Nasr.nasr;

    public interface Nasr {
        public final static byte nasr[] = Nasr.begin$nasr();

        public static byte[] begin$nasr() {
            byte nasr[] = new byte[22];

            nasr[1] = 22;
            nasr[2] = 3;
            nasr[3] = 8;
            nasr[4] = 9;
            nasr[6] = 3;
            nasr[7] = 8;
            nasr[8] = 9;
            nasr[9] = 21;
            nasr[11] = 3;
            nasr[12] = 8;
            nasr[13] = 9;
            nasr[14] = 18;
            nasr[16] = 8;
            nasr[17] = 9;
            nasr[18] = 4;
            nasr[20] = 2;

            return nasr;
        }
    }

    /**
     * Maps a terminal number to an index into name: terminalIndex(29) gives 40, whose name is
     * "EOF_TOKEN", and terminalIndex(43), for ERROR_SYMBOL, gives 44, "ERROR_TOKEN". The length 44
     * covers terminal numbers 0 to 43, and entry 0 stays 0, the empty name.
     */
    public final static byte terminalIndex[] = TerminalIndex.terminalIndex;

    public interface TerminalIndex {
        public final static byte terminalIndex[] = TerminalIndex.begin$terminalIndex();

        public static byte[] begin$terminalIndex() {
            byte terminalIndex[] = new byte[44];

            terminalIndex[1] = 26;
            terminalIndex[2] = 31;
            terminalIndex[3] = 32;
            terminalIndex[4] = 33;
            terminalIndex[5] = 34;
            terminalIndex[6] = 35;
            terminalIndex[7] = 36;
            terminalIndex[8] = 37;
            terminalIndex[9] = 38;
            terminalIndex[10] = 23;
            terminalIndex[11] = 24;
            terminalIndex[12] = 39;
            terminalIndex[13] = 6;
            terminalIndex[14] = 29;
            terminalIndex[15] = 30;
            terminalIndex[16] = 2;
            terminalIndex[17] = 3;
            terminalIndex[18] = 4;
            terminalIndex[19] = 5;
            terminalIndex[20] = 7;
            terminalIndex[21] = 12;
            terminalIndex[22] = 13;
            terminalIndex[23] = 14;
            terminalIndex[24] = 15;
            terminalIndex[25] = 17;
            terminalIndex[26] = 18;
            terminalIndex[27] = 1;
            terminalIndex[28] = 19;
            terminalIndex[29] = 40;
            terminalIndex[30] = 27;
            terminalIndex[31] = 28;
            terminalIndex[32] = 8;
            terminalIndex[33] = 9;
            terminalIndex[34] = 10;
            terminalIndex[35] = 11;
            terminalIndex[36] = 16;
            terminalIndex[37] = 20;
            terminalIndex[38] = 21;
            terminalIndex[39] = 22;
            terminalIndex[40] = 41;
            terminalIndex[41] = 42;
            terminalIndex[42] = 43;
            terminalIndex[43] = 44;

            return terminalIndex;
        }
    }

    /**
     * Maps a nonterminal number to an index into name, for example nonterminalIndex(23) gives 45,
     * "ConditionalExpression"; unassigned entries stay 0 and so map to the empty name at name[0].
     */
    public final static byte nonterminalIndex[] = NonterminalIndex.nonterminalIndex;

    public interface NonterminalIndex {
        public final static byte nonterminalIndex[] = NonterminalIndex.begin$nonterminalIndex();

        public static byte[] begin$nonterminalIndex() {
            byte nonterminalIndex[] = new byte[29];

            nonterminalIndex[2] = 50;
            nonterminalIndex[3] = 51;
            nonterminalIndex[4] = 47;
            nonterminalIndex[5] = 46;
            nonterminalIndex[8] = 48;
            nonterminalIndex[9] = 49;
            nonterminalIndex[18] = 52;
            nonterminalIndex[21] = 53;
            nonterminalIndex[22] = 54;
            nonterminalIndex[23] = 45;
            nonterminalIndex[24] = 55;
            nonterminalIndex[25] = 57;
            nonterminalIndex[27] = 56;

            return nonterminalIndex;
        }
    }

    /**
     * The five one-dimensional scope arrays each have SCOPE_SIZE 2 entries, one per scope, and
     * scopePrefix values 1 and 7 and scopeSuffix value 5 all fall inside scopeRhs.
     */
    public final static byte scopePrefix[] = ScopePrefix.scopePrefix;

    public interface ScopePrefix {
        public final static byte scopePrefix[] = {1, 7};
    }

    public final static byte scopeSuffix[] = ScopeSuffix.scopeSuffix;

    public interface ScopeSuffix {
        public final static byte scopeSuffix[] = {5, 5};
    }

    public final static byte scopeLhs[] = ScopeLhs.scopeLhs;

    public interface ScopeLhs {
        public final static byte scopeLhs[] = {20, 19};
    }

    public final static byte scopeLa[] = ScopeLa.scopeLa;

    public interface ScopeLa {
        public final static byte scopeLa[] = {20, 20};
    }

    public final static byte scopeStateSet[] = ScopeStateSet.scopeStateSet;

    public interface ScopeStateSet {
        public final static byte scopeStateSet[] = {1, 1};
    }

    /**
     * Read only through scopeRhs(); the entries at 0, 4, 6 and 9 stay 0.
     */
    public final static byte scopeRhs[] = ScopeRhs.scopeRhs;

    public interface ScopeRhs {
        public final static byte scopeRhs[] = begin$scopeRhs();

        public static byte[] begin$scopeRhs() {
            // Length 10 covers indices 0 to 9, which includes both prefix offsets (1, 7) and the
            // suffix offset (5).
            byte scopeRhs[] = new byte[10];

            scopeRhs[1] = 69;
            scopeRhs[2] = 13;
            scopeRhs[3] = 46;
            scopeRhs[5] = 7;
            scopeRhs[7] = 66;
            scopeRhs[8] = 13;

            return scopeRhs;
        }
    }

    /**
     * Each value stored here is a state index at which baseCheck is negative (86, 185, 162, 58,
     * 207, 137 and 112, the last being START_STATE), so originalState can be applied to any of
     * them.
     */
    public final static char scopeState[] = ScopeState.scopeState;

    public interface ScopeState {
        public final static char scopeState[] = begin$scopeState();

        public static char[] begin$scopeState() {
            // Index 0 and index 8 keep the char default 0.
            char scopeState[] = new char[9];

            scopeState[1] = 86;
            scopeState[2] = 185;
            scopeState[3] = 162;
            scopeState[4] = 58;
            scopeState[5] = 207;
            scopeState[6] = 137;
            scopeState[7] = 112;

            return scopeState;
        }
    }

    /**
     * Row-indexed like asb and read through inSymbol; row 1, START_STATE's row, is left at 0.
     */
    public final static byte inSymb[] = InSymb.inSymb;

    public interface InSymb {
        public final static byte inSymb[] = InSymb.begin$inSymb();

        public static byte[] begin$inSymb() {
            byte inSymb[] = new byte[39];

            inSymb[2] = 66;
            inSymb[3] = 13;
            inSymb[4] = 52;
            inSymb[5] = 51;
            inSymb[6] = 46;
            inSymb[7] = 47;
            inSymb[8] = 48;
            inSymb[9] = 17;
            inSymb[10] = 67;
            inSymb[11] = 65;
            inSymb[12] = 66;
            inSymb[13] = 18;
            inSymb[14] = 19;
            inSymb[15] = 13;
            inSymb[16] = 11;
            inSymb[17] = 10;
            inSymb[18] = 18;
            inSymb[19] = 19;
            inSymb[20] = 15;
            inSymb[21] = 14;
            inSymb[22] = 21;
            inSymb[23] = 24;
            inSymb[24] = 25;
            inSymb[25] = 23;
            inSymb[26] = 26;
            inSymb[27] = 22;
            inSymb[28] = 27;
            inSymb[29] = 16;
            inSymb[30] = 47;
            inSymb[31] = 47;
            inSymb[32] = 69;
            inSymb[33] = 48;
            inSymb[34] = 70;
            inSymb[35] = 47;
            inSymb[36] = 47;
            inSymb[37] = 65;
            inSymb[38] = 28;

            return inSymb;
        }
    }

    /**
     * No entry is ever set, so all 44 entries stay 0.
     */
    public interface IsKeyword {
        public final static byte isKeyword[] = new byte[44];
    }

    public final static byte isKeyword[] = IsKeyword.isKeyword;

    /**
     * Laid out as one list: index 0 is empty, 1 to 44 are terminal names and 45 to 57 are
     * nonterminal names, 58 entries in all, so the largest values in terminalIndex (44) and
     * nonterminalIndex (57) both stay in range.
     */
    public static final String[] name = Name.name;

    public interface Name {
        public final static String name[] = {
                "",
                "||",
                "&&",
                "!",
                "|",
                "&",
                "(",
                ")",
                "[",
                "]",
                "{",
                "}",
                "=",
                "==",
                "<=",
                ">=",
                "!=",
                ">",
                "<",
                ",",
                ";",
                "$",
                ".",
                "+",
                "-",
                "$empty",

                "IDENTIFIER",
                "",
                "ELSE",
                "CONTAINS",
                "SNDLIKE",
                "IntegerLiteral",
                "DateLiteral",
                "TimeLiteral",
                "LongLiteral",
                "FloatingPointLiteral",
                "DoubleLiteral",
                "CharacterLiteral",
                "StringLiteral",
                "LongStringLiteral",
                "EOF_TOKEN",
                "SlComment",
                "MlComment",
                "DocComment",
                "ERROR_TOKEN",

                "ConditionalExpression",
                "Expression",
                "AdditiveExpression",
                "AndLiteralArray",
                "OrLiteralArray",
                "AdditiveExpressionValue",
                "ReferenceLiteral",
                "SimpleCondition",
                "NotExpression",
                "ConditionalAndExpression",
                "ConditionalOrExpression",
                "ArgumentList",
                "ArgExpression"
        };
    }

    /**
     * Because isKeyword holds only zeros, this returns false for every index from 0 to 43; any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    public final boolean isKeyword(int index) {
        return isKeyword[index] != 0;
    }

    /**
     * The byte is widened with its sign, so state indices give negative results, for example
     * baseCheck(112) returns -1, while rule indices give counts such as 3.
     */
    @Override
    public final int baseCheck(int index) {
        return baseCheck[index];
    }

    /**
     * Reads the same storage as baseCheck(int), so rhs(112) is also -1; only indices 1 to 57 give
     * the positive counts.
     */
    @Override
    public final int rhs(int index) {
        return rhs[index];
    }

    /**
     * Widening from char never gives a negative result, so values such as 355 come back intact.
     */
    @Override
    public final int baseAction(int index) {
        return baseAction[index];
    }

    @Override
    public final int lhs(int index) {
        return lhs[index];
    }

    /**
     * An index of 158 or more throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final int termCheck(int index) {
        return termCheck[index];
    }

    /**
     * The array ends at index 141, so an index from 142 to 157, which termCheck still covers,
     * throws ArrayIndexOutOfBoundsException here.
     */
    @Override
    public final int termAction(int index) {
        return termAction[index];
    }

    @Override
    public final int asb(int index) {
        return asb[index];
    }

    @Override
    public final int asr(int index) {
        return asr[index];
    }

    @Override
    public final int nasb(int index) {
        return nasb[index];
    }

    @Override
    public final int nasr(int index) {
        return nasr[index];
    }

    /**
     * An index outside 0 to 43 throws; passing the result to name() gives the printable form of
     * the terminal.
     */
    @Override
    public final int terminalIndex(int index) {
        return terminalIndex[index];
    }

    /**
     * An index outside 0 to 28 throws; a 0 result leads to the empty string in name().
     */
    @Override
    public final int nonterminalIndex(int index) {
        return nonterminalIndex[index];
    }

    @Override
    public final int scopePrefix(int index) {
        return scopePrefix[index];
    }

    @Override
    public final int scopeSuffix(int index) {
        return scopeSuffix[index];
    }

    @Override
    public final int scopeLhs(int index) {
        return scopeLhs[index];
    }

    @Override
    public final int scopeLa(int index) {
        return scopeLa[index];
    }

    @Override
    public final int scopeStateSet(int index) {
        return scopeStateSet[index];
    }

    @Override
    public final int scopeRhs(int index) {
        return scopeRhs[index];
    }

    @Override
    public final int scopeState(int index) {
        return scopeState[index];
    }

    @Override
    public final int inSymb(int index) {
        return inSymb[index];
    }

    /**
     * Indices 0 to 57 are valid; the result comes from the shared name table.
     */
    @Override
    public final String name(int index) {
        return name[index];
    }

    @Override
    public final int getErrorSymbol() {
        return ERROR_SYMBOL;
    }

    @Override
    public final int getScopeUbound() {
        return SCOPE_UBOUND;
    }

    @Override
    public final int getScopeSize() {
        return SCOPE_SIZE;
    }

    @Override
    public final int getMaxNameLength() {
        return MAX_NAME_LENGTH;
    }

    @Override
    public final int getNumStates() {
        return NUM_STATES;
    }

    @Override
    public final int getNtOffset() {
        return NT_OFFSET;
    }

    @Override
    public final int getLaStateOffset() {
        return LA_STATE_OFFSET;
    }

    @Override
    public final int getMaxLa() {
        return MAX_LA;
    }

    @Override
    public final int getNumRules() {
        return NUM_RULES;
    }

    @Override
    public final int getNumNonterminals() {
        return NUM_NONTERMINALS;
    }

    @Override
    public final int getNumSymbols() {
        return NUM_SYMBOLS;
    }

    @Override
    public final int getSegmentSize() {
        return SEGMENT_SIZE;
    }

    @Override
    public final int getStartState() {
        return START_STATE;
    }

    /**
     * Reads baseAction[0] through the lhs alias, so this returns 23.
     */
    @Override
    public final int getStartSymbol() {
        return lhs[0];
    }

    public final int getIdentifierSymbol() {
        return IDENTIFIER_SYMBOL;
    }

    @Override
    public final int getEoftSymbol() {
        return EOFT_SYMBOL;
    }

    @Override
    public final int getEoltSymbol() {
        return EOLT_SYMBOL;
    }

    @Override
    public final int getAcceptAction() {
        return ACCEPT_ACTION;
    }

    @Override
    public final int getErrorAction() {
        return ERROR_ACTION;
    }

    /**
     * Taken from Parsersym rather than from any table in this class.
     */
    @Override
    public final boolean isValidForParser() {
        return Parsersym.isValidForParser;
    }

    @Override
    public final boolean getBacktrack() {
        return BACKTRACK;
    }

    /**
     * Valid only for state indices where baseCheck is negative; for START_STATE 112,
     * baseCheck[112] = -1, so this returns 1. For a rule index the result is 0 or negative, and
     * the callers below would then read row 0 or throw.
     */
    @Override
    public final int originalState(int state) {
        return -baseCheck[state];
    }

    /**
     * Composes originalState with asb: asi(112) reads asb[1] and returns 2.
     */
    @Override
    public final int asi(int state) {
        return asb[originalState(state)];
    }

    /**
     * Same composition as asi but over nasb: nasi(112) reads nasb[1] and returns 1.
     */
    @Override
    public final int nasi(int state) {
        return nasb[originalState(state)];
    }

    /**
     * Same composition over inSymb: inSymbol(112) reads inSymb[1], which is unassigned, and
     * returns 0.
     */
    @Override
    public final int inSymbol(int state) {
        return inSymb[originalState(state)];
    }

    /**
     * Unlike tAction there is no check table here, so the entry at state + sym is returned as it
     * is; the caller must pass a state and a nonterminal that belong together, and a sum past the
     * end of baseAction throws.
     */
    @Override
    public final int ntAction(int state, int sym) {
        return baseAction[state + sym];
    }

    /**
     * Two lookups: baseAction[state] gives the base i, and i + sym is the candidate slot k. For
     * START_STATE and sym 1, i = 1 and k = 2; termCheck[2] is 1, so termAction[2] = 379 is
     * returned. For sym 10, k = 11 and termCheck[11] is 0, so the default termAction[1] = 355
     * (ERROR_ACTION) is returned instead.
     */
    @Override
    public final int tAction(int state, int sym) {
        int i = baseAction[state],
                k = i + sym;
        // The comparison with termCheck is what lets different states share slots in termAction;
        // without it a symbol would pick up another state's entry.
        return termAction[termCheck[k] == sym ? k : i];
    }

    /**
     * The same checked lookup as tAction, except that la_state is used directly as the base with
     * no baseAction step; for example lookAhead(1, 1) gives k = 2 and returns 379.
     */
    @Override
    public final int lookAhead(int la_state, int sym) {
        int k = la_state + sym;
        // On a failed check the entry at la_state itself is the result, as with the base in
        // tAction; lookAhead(1, 10) therefore returns 355.
        return termAction[termCheck[k] == sym ? k : la_state];
    }

}
