/*
 * Parses a filter call whose first argument, 1 + 1, is no plain value, and checks that the
 * exclusion argument visitor returns null for the whole argument list instead of a partial one.
 */
package jalsaro.favwizard.parser;

import static org.junit.Assert.assertNull;

import org.junit.Test;

import jalsaro.parser.Parser;
import jalsaro.parser.TvLexer;
import jalsaro.parser.VisitorCaller;

public class ExclusionArgVisitorTest {
  @Test
  public void argumentWithoutValueDropsTheList() {
    TvLexer lexer = new TvLexer();
    lexer.initialize("filter(1 + 1, \"a\")".toCharArray(), "command");
    Parser parser = new Parser(lexer.getLexStream());
    lexer.lexer(parser.getParseStream());
    Parser.MethodInvocation call = (Parser.MethodInvocation) parser.parser();
    assertNull(VisitorCaller.visit(new ExclusionArgVisitor(new FavConditionDecoder()), (Parser.Ast) call.getArgumentListopt()));
  }
}
