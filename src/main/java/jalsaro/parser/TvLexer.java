package jalsaro.parser;

import java.io.IOException;

import lpg.lpgjavaruntime.LexParser;
import lpg.lpgjavaruntime.LexStream;
import lpg.lpgjavaruntime.LpgLexStream;
import lpg.lpgjavaruntime.Monitor;
import lpg.lpgjavaruntime.ParseTable;
import lpg.lpgjavaruntime.PrsStream;
import lpg.lpgjavaruntime.RuleAction;

/**
 * Character lexer driven by LexParser over the TvLexerprs tables. ruleAction turns each recognised
 * rule into a token or a comment adjunct in the PrsStream, and identifiers pass through TvKWLexer
 * to pick out keywords.
 */
public class TvLexer extends LpgLexStream implements Parsersym,
                                                      TvLexersym,
                                                      RuleAction
{
    /**
     * Read-only tables, held once and shared by every instance.
     */
    private static ParseTable prs = new TvLexerprs();
    private PrsStream prsStream;

    public PrsStream getPrsStream() { return prsStream; }

    public int getToken(int i) { return lexParser.getToken(i); }

    public int getRhsFirstTokenIndex(int i) { return lexParser.getFirstToken(i); }
    public int getRhsLastTokenIndex(int i) { return lexParser.getLastToken(i); }

    public int getLeftSpan() { return lexParser.getFirstToken(); }
    public int getRightSpan() { return lexParser.getLastToken(); }

    private LexParser lexParser = new LexParser(this, prs, this);

    /**
     * kwLexer is not created here. It is created only by the one-argument constructors or by
     * initialize, and identifier rule 1 dereferences it.
     */
    public TvLexer(String filename, int tab) throws IOException
    {
        super(filename, tab);
    }

    public TvLexer(char[] input_chars, String filename, int tab)
    {
        super(input_chars, filename, tab);
    }

    public TvLexer(char[] input_chars, String filename)
    {
        this(input_chars, filename, 1);
    }

    public TvLexer() {}

    public String[] orderedExportedSymbols() { return Parsersym.orderedTerminalSymbols; }

    public LexStream getLexStream() { return (LexStream) this; }

    public void lexer(PrsStream prsStream)
    {
        lexer(null, prsStream);
    }

    public void lexer(Monitor monitor, PrsStream prsStream)
    {
        // The input must be set by a constructor or by initialize before lexing.
        if (getInputChars() == null)
            throw new NullPointerException("LexStream was not initialized");

        this.prsStream = prsStream;
        // Real tokens therefore start at index 1.
        prsStream.makeToken(0, 0, 0); // Token list must start with a bad token

        // Lex the input characters
        lexParser.parseCharacters(monitor);

        // The EOF token has zero width and sits at the position where character lexing stopped.
        // The stream length then counts both the placeholder token and the EOF token.
        int i = getStreamIndex();
        prsStream.makeToken(i, i, TK_EOF_TOKEN);
        prsStream.setStreamLength(prsStream.getSize());
    }

    public int[] getKeywordKinds() { return kwLexer.getKeywordKinds(); }

    TvKWLexer kwLexer;
    boolean printTokens;
    private final static int ECLIPSE_TAB_VALUE = 4;

    public TvLexer(String filename) throws IOException
    {
        // kwLexer has to be built after this(...) has loaded the file, because getInputChars() is
        // empty before that.
        this(filename, ECLIPSE_TAB_VALUE);
        kwLexer = new TvKWLexer(getInputChars(), TK_IDENTIFIER);
    }

    public TvLexer(Option option) throws IOException
    {
        this(option.getFileName(), ECLIPSE_TAB_VALUE);
        this.printTokens = option.printTokens();
        kwLexer = new TvKWLexer(getInputChars(), TK_IDENTIFIER);
    }

    /**
     * kwLexer keeps its own reference to the characters, so it must be pointed at the new content.
     * Otherwise keyword checks would read the previous buffer.
     */
    public void initialize(char[] content, String filename)
    {
        super.initialize(content, filename);
        if (kwLexer == null)
        kwLexer = new TvKWLexer(getInputChars(), TK_IDENTIFIER);
        else kwLexer.setInputChars(getInputChars());
    }

    /**
     * The span runs from the first to the last character of the rule just reduced, both inclusive.
     */
    final void makeToken(int kind)
    {
        int startOffset = getLeftSpan(),
            endOffset   = getRightSpan();
        makeToken(startOffset, endOffset, kind);
        if (printTokens) printValue(startOffset, endOffset);
    }

    /**
     * Comments become adjuncts, not tokens, so the parser never receives them.
     */
    final void makeComment(int kind)
    {
        int startOffset = getLeftSpan(),
            endOffset   = getRightSpan();
        super.getPrsStream().makeAdjunct(startOffset, endOffset, kind);
    }

    /**
     * Whitespace produces no token. It is only echoed when printTokens is set.
     */
    final void skipToken()
    {
        if (printTokens) printValue(getLeftSpan(), getRightSpan());
    }

    /**
     * The span is re-scanned for a keyword. "else" becomes TK_ELSE, while "elsewhere" and "Else"
     * become TK_IDENTIFIER.
     */
    final void checkForKeyWord()
    {
        int startOffset = getLeftSpan(),
            endOffset = getRightSpan(),
            kwKind = kwLexer.lexer(startOffset, endOffset);
        makeToken(startOffset, endOffset, kwKind);
        if (printTokens) printValue(startOffset, endOffset);
    }

    final void printValue(int startOffset, int endOffset)
    {
        // endOffset is inclusive, hence the +1.
        String s = new String(getInputChars(), startOffset, endOffset - startOffset + 1);
        System.out.print(s);
    }

    // Character class of each ASCII character; the last entry is the EOF class
    public final static int tokenKind[] = new int[]
    {
        101,             // 0x00
        101,             // 0x01
        101,             // 0x02
        101,             // 0x03
        101,             // 0x04
        101,             // 0x05
        101,             // 0x06
        101,             // 0x07
        101,             // 0x08
        36,              // 0x09    \t
        98,              // 0x0A    \n
        101,             // 0x0B
        37,              // 0x0C    \f
        99,              // 0x0D    \r
        101,             // 0x0E
        101,             // 0x0F
        101,             // 0x10
        101,             // 0x11
        101,             // 0x12
        101,             // 0x13
        101,             // 0x14
        101,             // 0x15
        101,             // 0x16
        101,             // 0x17
        101,             // 0x18
        101,             // 0x19
        101,             // 0x1A
        101,             // 0x1B
        101,             // 0x1C
        101,             // 0x1D
        101,             // 0x1E
        101,             // 0x1F
        72,              // 0x20    ' '
        78,              // 0x21    !
        31,              // 0x22    "
        94,              // 0x23    #
        102,             // 0x24    $
        90,              // 0x25    %
        74,              // 0x26    &
        23,              // 0x27    '
        88,              // 0x28    (
        89,              // 0x29    )
        87,              // 0x2A    *
        75,              // 0x2B    +
        84,              // 0x2C    ,
        76,              // 0x2D    -
        35,              // 0x2E    .
        77,              // 0x2F    /
        1,               // 0x30    0
        2,               // 0x31    1
        3,               // 0x32    2
        4,               // 0x33    3
        5,               // 0x34    4
        6,               // 0x35    5
        7,               // 0x36    6
        8,               // 0x37    7
        9,               // 0x38    8
        10,              // 0x39    9
        79,              // 0x3A    :
        80,              // 0x3B    ;
        85,              // 0x3C    <
        28,              // 0x3D    =
        86,              // 0x3E    >
        97,              // 0x3F    ?
        91,              // 0x40    @
        20,              // 0x41    A
        21,              // 0x42    B
        22,              // 0x43    C
        13,              // 0x44    D
        17,              // 0x45    E
        14,              // 0x46    F
        53,              // 0x47    G
        54,              // 0x48    H
        55,              // 0x49    I
        56,              // 0x4A    J
        57,              // 0x4B    K
        30,              // 0x4C    L
        58,              // 0x4D    M
        59,              // 0x4E    N
        60,              // 0x4F    O
        61,              // 0x50    P
        62,              // 0x51    Q
        63,              // 0x52    R
        64,              // 0x53    S
        65,              // 0x54    T
        66,              // 0x55    U
        67,              // 0x56    V
        68,              // 0x57    W
        33,              // 0x58    X
        69,              // 0x59    Y
        70,              // 0x5A    Z
        83,              // 0x5B    [
        34,              // 0x5C    \
        96,              // 0x5D    ]
        95,              // 0x5E    ^
        52,              // 0x5F    _
        92,              // 0x60    `
        18,              // 0x61    a
        15,              // 0x62    b
        19,              // 0x63    c
        12,              // 0x64    d
        16,              // 0x65    e
        11,              // 0x66    f
        38,              // 0x67    g
        39,              // 0x68    h
        40,              // 0x69    i
        41,              // 0x6A    j
        42,              // 0x6B    k
        29,              // 0x6C    l
        43,              // 0x6D    m
        24,              // 0x6E    n
        44,              // 0x6F    o
        45,              // 0x70    p
        46,              // 0x71    q
        25,              // 0x72    r
        47,              // 0x73    s
        26,              // 0x74    t
        27,              // 0x75    u
        48,              // 0x76    v
        49,              // 0x77    w
        32,              // 0x78    x
        50,              // 0x79    y
        51,              // 0x7A    z
        81,              // 0x7B    {
        73,              // 0x7C    |
        82,              // 0x7D    }
        93,              // 0x7E    ~
        71,              // 0x7F
        100              // EOF
    };

    public final int getKind(int i)  // Classify character at ith location
    {
        char c = (i >= getStreamLength() ? '\uffff' : getCharValue(i));
        return (c < 128 ? tokenKind[c] : (c == '\uffff' ? 100 : 71));
    }

    /**
     * Rule numbers are those of the TvLexerprs grammar. Rules not listed here only group
     * characters and emit nothing.
     */
    public void ruleAction(int ruleNumber)
    {
        switch (ruleNumber)
        {
            case 1:
                     checkForKeyWord();
            break;

            case 2:
                     makeToken(TK_StringLiteral);
            break;

            case 3:
                     makeToken(TK_LongStringLiteral);
            break;

            case 28:
                     makeToken(TK_CharacterLiteral);
            break;

            case 29:
                     makeToken(TK_IntegerLiteral);
            break;

            case 30:
                     makeToken(TK_DateLiteral);
            break;

            case 31:
                     makeToken(TK_TimeLiteral);
            break;

            case 32:
                     makeToken(TK_FloatingPointLiteral);
            break;

            case 33:
                     makeToken(TK_DoubleLiteral);
            break;

            case 34:
                     makeComment(TK_SlComment);
            break;

            // A multi-line comment whose third character is '*' is a doc comment
            case 35:
                      // 87 is the class tokenKind gives '*', so this check depends on that table
                      // entry.
                      if (getKind(getRhsFirstTokenIndex(3)) == 87)
                             makeComment(TK_DocComment);
                         else makeComment(TK_MlComment);
            break;

            case 44:
                     skipToken();
            break;

            case 45:
                     makeToken(TK_PLUS);
            break;

            case 46:
                     makeToken(TK_MINUS);
            break;

            case 47:
                     makeToken(TK_LPAREN);
            break;

            case 48:
                     makeToken(TK_RPAREN);
            break;

            case 49:
                     makeToken(TK_LBRACE);
            break;

            case 50:
                     makeToken(TK_RBRACE);
            break;

            case 51:
                     makeToken(TK_EQUAL);
            break;

            case 52:
                     makeToken(TK_COMMA);
            break;

            case 53:
                     makeToken(TK_SEMICOLON);
            break;

            case 54:
                     makeToken(TK_DOLLAR);
            break;

            case 55:
                     makeToken(TK_OR);
            break;

            case 56:
                     makeToken(TK_AND);
            break;

            case 57:
                     makeToken(TK_LESS);
            break;

            case 58:
                     makeToken(TK_GREATER);
            break;

            case 59:
                     makeToken(TK_NOT);
            break;

            case 60:
                     makeToken(TK_LESS_EQUAL);
            break;

            case 61:
                     makeToken(TK_GREATER_EQUAL);
            break;

            case 62:
                     makeToken(TK_NOT_EQUAL);
            break;

            case 63:
                     makeToken(TK_EQUAL_EQUAL);
            break;

            case 64:
                     makeToken(TK_OR_OR);
            break;

            case 65:
                     makeToken(TK_AND_AND);
            break;

            default:
                break;
        }
        return;
    }
}
