--
-- Condition grammar. Generated with LPG2 (lpg-v2.3.0) using dtParserTemplate1.gi; the tables
-- reproduce Parserprs.java, whose baseAction comes from this grammar.
--
%Options template=dtParserTemplate1.gi
%Options package=jalsaro.parser,fp=Parser
%Options automatic_ast=nested,visitor=default,var=nt
%Terminals
    IDENTIFIER
    IF
    ELSE
    CONTAINS
    SNDLIKE
    IntegerLiteral
    DateLiteral
    TimeLiteral
    LongLiteral
    FloatingPointLiteral
    DoubleLiteral
    CharacterLiteral
    StringLiteral
    LongStringLiteral
    OR_OR ::= '||'
    AND_AND ::= '&&'
    NOT ::= '!'
    OR ::= '|'
    AND ::= '&'
    LPAREN ::= '('
    RPAREN ::= ')'
    LBRACKET ::= '['
    RBRACKET ::= ']'
    LBRACE ::= '{'
    RBRACE ::= '}'
    EQUAL ::= '='
    EQUAL_EQUAL ::= '=='
    LESS_EQUAL ::= '<='
    GREATER_EQUAL ::= '>='
    NOT_EQUAL ::= '!='
    GREATER ::= '>'
    LESS ::= '<'
    COMMA ::= ','
    SEMICOLON ::= ';'
    DOLLAR ::= '$'
    DOT ::= '.'
    PLUS ::= '+'
    MINUS ::= '-'
    EOF_TOKEN
    SlComment
    MlComment
    DocComment
%End

%Start
    ConditionalExpression
%End

%Rules
    Literal$DateLiteral ::= DateLiteral
    Literal$TimeLiteral ::= TimeLiteral
    Literal$IntegerLiteral ::= IntegerLiteral
    Literal$LongLiteral ::= LongLiteral
    Literal$FloatLiteral ::= FloatingPointLiteral
    Literal$DoubleLiteral ::= DoubleLiteral
    Literal$CharacterLiteral ::= CharacterLiteral
    Literal$StringLiteral ::= StringLiteral

    Expression ::= ValueExpression
                 | LongStringLiteral

    ValueExpression ::= ArrayExpression

    ArrayExpression ::= AdditiveExpression
                      | AndLiteralArray
                      | OrLiteralArray

    AndLiteralArray$AndArrayBody ::= AndLiteralArray '&' AdditiveExpression
    AndLiteralArray$AndArrayFirst ::= AdditiveExpression '&' AdditiveExpression
    OrLiteralArray$OrArrayBody ::= OrLiteralArray '|' AdditiveExpression
    OrLiteralArray$OrArrayFirst ::= AdditiveExpression '|' AdditiveExpression

    AdditiveExpressionValue ::= ReferenceLiteral
                              | Literal

    AdditiveExpression ::= AdditiveExpressionValue
    AdditiveExpression$AddExpression ::= AdditiveExpression '+' AdditiveExpressionValue
    AdditiveExpression$SubExpression ::= AdditiveExpression '-' AdditiveExpressionValue

    ReferenceLiteral ::= IDENTIFIER

    EqualExpression ::= Expression '==' Expression
    LessThanExpression ::= Expression '<' Expression
    LessOrEqualExpression ::= Expression '<=' Expression
    GreaterThanExpression ::= Expression '>' Expression
    GreaterOrEqualExpression ::= Expression '>=' Expression
    RegExpression ::= Expression '=' Expression
    ContainsExpression ::= Expression CONTAINS Expression
    SndLikeExpression ::= Expression SNDLIKE Expression

    SimpleCondition ::= EqualExpression
                      | LessThanExpression
                      | LessOrEqualExpression
                      | GreaterThanExpression
                      | GreaterOrEqualExpression
                      | RegExpression
                      | ContainsExpression
                      | SndLikeExpression
                      | ClaspedConditionalExpression
                      | MethodInvocation

    NotExpression ::= SimpleCondition
                    | '!' SimpleCondition

    ConditionalAndExpression ::= NotExpression
                               | ConditionalAndExpression '&&' NotExpression

    ConditionalOrExpression ::= ConditionalAndExpression
                              | ConditionalOrExpression '||' ConditionalAndExpression

    ConditionalExpression ::= ConditionalOrExpression

    ClaspedConditionalExpression ::= '(' ConditionalExpression ')'

    MethodInvocation ::= ReferenceLiteral '(' ArgumentListopt ')'

    ArgumentListopt ::= %Empty
                      | ArgumentList

    ArgumentList ::= ArgExpression
                   | ArgumentList ',' ArgExpression

    ArgExpression ::= Expression
                    | ConditionalExpression
%End
