--
-- Keyword lexer grammar; LPG2 (lpg-v2.3.0) reproduces TvKWLexerprs.java and TvKWLexersym.java
-- from it.
--
%Options programming_language=java,margin=4
%Options table,package=jalsaro.parser
%Options ParseTable=lpg.lpgjavaruntime.ParseTable
%Options prefix=Char_
%Options single-productions
%Options fp=TvKWLexer

%Eof
    EOF
%End

%Terminals
    DollarSign ::= '$'
    _
    a    b    c    d    e    f    g    h    i    j    k    l    m
    n    o    p    q    r    s    t    u    v    w    x    y    z
%End

%Start
    KeyWord
%End

%Rules
    KeyWord ::= i f
              | e l s e
              | c o n t a i n s
              | s n d l i k e
%End
