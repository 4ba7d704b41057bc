--
-- Character lexer grammar. Only TvLexerprs.java is generated from it (LPG2, lpg-v2.3.0): the
-- rule numbers are those TvLexer.ruleAction switches on, and the terminals are declared in the
-- order of their TvLexersym values (noremap-terminals).
--
%Options programming_language=java,margin=4
%Options table,package=jalsaro.parser
%Options ParseTable=lpg.lpgjavaruntime.ParseTable
%Options prefix=Char_
%Options single-productions,noremap-terminals
%Options fp=TvLexer

%Eof
    EOF
%End

%Terminals
    0    1    2    3    4    5    6    7    8    9
    f    d    D    F    b    e    E    a    c    A    B    C
    SingleQuote ::= "'"
    n    r    t    u
    Equal ::= '='
    l    L
    DoubleQuote ::= '"'
    x    X
    BackSlash ::= '\'
    Dot ::= '.'
    HT   FF
    g    h    i    j    k    m    o    p    q    s    v    w    y    z    _
    G    H    I    J    K    M    N    O    P    Q    R    S    T    U    V    W    Y    Z
    AfterASCII
    Space
    VerticalBar ::= '|'
    Ampersand ::= '&'
    Plus ::= '+'
    Minus ::= '-'
    Slash ::= '/'
    Exclamation ::= '!'
    Colon ::= ':'
    SemiColon ::= ';'
    LeftBrace ::= '{'
    RightBrace ::= '}'
    LeftBracket ::= '['
    Comma ::= ','
    LessThan ::= '<'
    GreaterThan ::= '>'
    Star ::= '*'
    LeftParen ::= '('
    RightParen ::= ')'
    Percent ::= '%'
    AtSign ::= '@'
    BackQuote ::= '`'
    Tilde ::= '~'
    Sharp ::= '#'
    Caret ::= '^'
    RightBracket ::= ']'
    QuestionMark ::= '?'
    LF
    CR
    EOF
    CtlCharNotWS
    DollarSign ::= '$'
%End

%Start
    Token
%End

%Rules
    Token ::= Identifier
    Token ::= '"' SLBody '"'
    Token ::= '[' LongBody ']'

    SLBody ::= %Empty
             | SLBody NotDQ

    LongBody ::= %Empty
               | LongBody NotRB

    NotDQ ::= NotQuote
            | "'"
            | ']'
            | EscapeSequence

    NotSQ ::= NotQuote
            | '"'
            | ']'
            | EscapeSequence

    NotRB ::= NotQuote
            | Quote
            | '\'
            | Eol

    EscapeSequence ::= '\' b
                     | '\' t
                     | '\' n
                     | '\' f
                     | '\' r
                     | '\' '"'
                     | '\' "'"
                     | '\' '\'

    Token ::= "'" NotSQ "'"
    Token ::= IntegerLiteral
    Token ::= Integer '.' Integer '.' Integer
    Token ::= Integer ':' Integer
    Token ::= FloatingPointLiteral
    Token ::= DoubleLiteral
    Token ::= '/' '/' SLCBody
    Token ::= '/' '*' Inside Stars '/'

    SLCBody ::= %Empty
              | SLCBody NotEol

    Inside ::= Inside Stars NotSlashOrStar
             | Inside '/'
             | Inside NotSlashOrStar
             | %Empty

    Stars ::= '*'
            | Stars '*'

    Token ::= WS

    Token ::= '+'
    Token ::= '-'
    Token ::= '('
    Token ::= ')'
    Token ::= '{'
    Token ::= '}'
    Token ::= '='
    Token ::= ','
    Token ::= ';'
    Token ::= '$'
    Token ::= '|'
    Token ::= '&'
    Token ::= '<'
    Token ::= '>'
    Token ::= '!'
    Token ::= '<' '='
    Token ::= '>' '='
    Token ::= '!' '='
    Token ::= '=' '='
    Token ::= '|' '|'
    Token ::= '&' '&'

    Identifier ::= Letter
                 | Identifier Letter
                 | Identifier Digit

    IntegerLiteral ::= Integer

    Integer ::= Digit
              | Integer Digit

    Decimal ::= Integer '.' Integer

    Exponent ::= LetterEe Integer
               | LetterEe '+' Integer
               | LetterEe '-' Integer

    DoubleLiteral ::= Decimal
                    | Decimal LetterForD
                    | Decimal Exponent
                    | Decimal Exponent LetterForD
                    | Integer Exponent
                    | Integer Exponent LetterForD
                    | Integer LetterForD

    FloatingPointLiteral ::= Decimal LetterForF
                           | Decimal Exponent LetterForF
                           | Integer Exponent LetterForF
                           | Integer LetterForF

    LetterForD ::= D | d
    LetterForF ::= F | f
    LetterEe ::= E | e

    WS ::= WSChar
         | WS WSChar

    WSChar ::= Space | HT | FF | Eol

    Eol ::= LF | CR

    Quote ::= '"' | "'"

    Digit ::= 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9

    Letter ::= LowerCaseLetter | UpperCaseLetter | _ | AfterASCII

    LowerCaseLetter ::= a | b | c | d | e | f | g | h | i | j | k | l | m |
                        n | o | p | q | r | s | t | u | v | w | x | y | z

    UpperCaseLetter ::= A | B | C | D | E | F | G | H | I | J | K | L | M |
                        N | O | P | Q | R | S | T | U | V | W | X | Y | Z

    SpecialNotQuote ::= '+' | '-' | '(' | ')' | '{' | '}' | '=' | ',' | ';' | '$' | '|' | '&' |
                        '<' | '>' | '!' | '/' | '*' | ':' | '.' | '[' | '%' | '@' | '`' | '~' |
                        '#' | '^' | '?'

    NotQuote ::= Letter | Digit | SpecialNotQuote | Space | HT | FF | CtlCharNotWS

    NotEol ::= NotQuote | Quote | '\' | ']'

    NotSlashOrStar ::= Letter | Digit | Quote | '\' | ']' | Space | HT | FF | Eol | CtlCharNotWS |
                       '+' | '-' | '(' | ')' | '{' | '}' | '=' | ',' | ';' | '$' | '|' | '&' |
                       '<' | '>' | '!' | ':' | '.' | '[' | '%' | '@' | '`' | '~' | '#' | '^' | '?'
%End
