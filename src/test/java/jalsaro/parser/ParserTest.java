/*
 * Checks the search-command parser by running command strings through the lexer and parser, then
 * inspecting the node types of the tree and its printed form. Each test goes through parse or
 * parseOk, which leave the collected messages in errors for the assertions to read. parseOk also
 * expects those messages to be empty. The expected shapes show that && groups to the left, so the
 * last operand of a chain hangs directly on the outermost node.
 */
package jalsaro.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jalsaro.parser.Parser.*;

public class ParserTest {
    /**
     * Messages from the latest parse call, read by the assertions; parseOk expects the empty
     * string here.
     */
    private String errors;

    /**
     * Lexes and parses as SearchRule does; errors gets the messages the lexer collects.
     */
    private Ast parse(String command) {
        TvLexerMod lexer = new TvLexerMod();
        lexer.initialize(command.toCharArray(), "command");
        Parser parser = new Parser(lexer.getLexStream());
        // The lexer is handed the parser's stream to fill, so this has to run before parser()
        // reads from it.
        lexer.lexer(parser.getParseStream());
        Ast ast = parser.parser();
        // Read after parser() so that repair messages from parsing, such as the inserted ")" in
        // testErrors, are included.
        errors = lexer.errormsg.toString();
        return ast;
    }

    private Ast parseOk(String command) {
        Ast ast = parse(command);
        assertEquals("", errors);
        return ast;
    }

    @Test
    public void testCondition() {
        String command = "title contains \"x\" && start>=20:15 && channel==\"ARD\"|\"ZDF\"";
        Ast ast = parseOk(command);
        // Printing the tree gives back the exact input, spacing included.
        assertEquals(command, ast.toString());
        ConditionalAndExpression and = (ConditionalAndExpression) ast;
        // Left grouping: the outer node's right side is the channel test, and its left side is
        // another && node holding the contains and >= operands.
        ConditionalAndExpression left = (ConditionalAndExpression) and.getConditionalAndExpression();
        assertTrue(left.getConditionalAndExpression() instanceof ContainsExpression);
        assertTrue(left.getNotExpression() instanceof GreaterOrEqualExpression);
        EqualExpression eq = (EqualExpression) and.getNotExpression();
        assertTrue(eq.getExpression() instanceof ReferenceLiteral);
        // The "ARD"|"ZDF" after == becomes one alternative node whose two sides are the quoted
        // strings.
        OrArrayFirst or = (OrArrayFirst) eq.getExpression3();
        assertEquals("\"ARD\"", or.getAdditiveExpression().toString());
        assertEquals("\"ZDF\"", or.getAdditiveExpression3().toString());
    }

    @Test
    public void testSubtraction() {
        EqualExpression eq = (EqualExpression) parseOk("a - b == 3");
        // The arithmetic ends up as the left side of ==, so + and - bind tighter than the
        // comparison.
        assertTrue(eq.getExpression() instanceof SubExpression);
        eq = (EqualExpression) parseOk("a + b == 3");
        assertTrue(eq.getExpression() instanceof AddExpression);
    }

    @Test
    public void testLiterals() {
        EqualExpression eq = (EqualExpression) parseOk("start == 24.12.2026");
        assertTrue(eq.getExpression3() instanceof DateLiteral);
        // 25:00 still parses without an error, so the grammar does not check the hour range.
        LessThanExpression lt = (LessThanExpression) parseOk("start < 25:00");
        assertTrue(lt.getExpression3() instanceof TimeLiteral);
        // A bracketed text may span a line break and is kept verbatim, brackets included.
        eq = (EqualExpression) parseOk("title == [A\nB]");
        assertTrue(eq.getExpression3() instanceof Expression);
        assertEquals("[A\nB]", eq.getExpression3().toString());
    }

    @Test
    public void testMethodCalls() {
        // The calls group as ((f() && g(1)) && h(1, "x")). An empty argument list is null, and a
        // single argument is the argument node itself. Two or more become an ArgumentList whose
        // getArgumentList holds the earlier ones.
        ConditionalAndExpression and = (ConditionalAndExpression) parseOk("f() && g(1) && h(1, \"x\")");
        MethodInvocation h = (MethodInvocation) and.getNotExpression();
        and = (ConditionalAndExpression) and.getConditionalAndExpression();
        MethodInvocation f = (MethodInvocation) and.getConditionalAndExpression();
        MethodInvocation g = (MethodInvocation) and.getNotExpression();
        assertEquals("f", f.getReferenceLiteral().toString());
        assertNull(f.getArgumentListopt());
        assertTrue(g.getArgumentListopt() instanceof IntegerLiteral);
        ArgumentList args = (ArgumentList) h.getArgumentListopt();
        assertTrue(args.getArgumentList() instanceof IntegerLiteral);
        assertTrue(args.getArgExpression() instanceof StringLiteral);
    }

    @Test
    public void testNotAndComments() {
        // Both comments are skipped, so ! is the root, and the parentheses get their own node
        // around the || expression.
        NotExpression not = (NotExpression) parseOk("/* c */ !(a == 1 || b == 2) // c");
        ClaspedConditionalExpression clasped = (ClaspedConditionalExpression) not.getSimpleCondition();
        assertTrue(clasped.getConditionalExpression() instanceof ConditionalOrExpression);
    }

    @Test
    public void testErrors() {
        // An unclosed call yields no tree, and the message names the token that repair inserts.
        assertNull(parse("foo(1"));
        assertTrue(errors, errors.contains("\")\" inserted"));
        // An unknown character is reported in quotes; only the messages are checked, not the
        // returned tree.
        parse("a == 1 #");
        assertTrue(errors, errors.contains("\"#\""));
    }
}
