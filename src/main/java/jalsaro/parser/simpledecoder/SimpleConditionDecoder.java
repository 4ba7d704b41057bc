/*
 * Checks that a parsed condition keeps a restricted form: comparisons joined only by &&,
 * optionally in parentheses. It also holds a ProgramWrapper, reachable through getWrapper(), which
 * collects error messages and whose matches() tests programs against whichever constraint fields
 * are set. Each comparison node goes to one of eight SimpleCompareLeftDecoder instances, chosen by
 * operator, all sharing this decoder. Every other node kind records an error with its token
 * position in the wrapper and yields false. An && node is true only when both of its sides yield
 * true.
 */
package jalsaro.parser.simpledecoder;

import devplugin.Program;

import java.util.Arrays;
import java.util.Vector;

import lpg.lpgjavaruntime.IToken;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor;

public class SimpleConditionDecoder implements Parser.ResultVisitor{
	
	/**
	 * Constraint set for programs. A null field or a mode below zero means that criterion is
	 * skipped, which is how every field starts, so a fresh wrapper matches every program.
	 */
	public static class ProgramWrapper {
		public LiteralDecoder.Time starttime = null;
		public LiteralDecoder.Time endtime = null;
		public String[] channels = null;
		public String title = null;
		public int titlemode = -1;
		public String anytext = null;
		public int anytextmode = -1; 
		
		/**
		 * Filled by assure in the order the failing nodes are visited; nothing in this class
		 * removes entries.
		 */
		public Vector<String> errors = new Vector<String>();
		/**
		 * restrictions:
		 * - no logical not allowed
		 * - no logical or allowed
		 * - no sub conditions allowed except (cond && cond)
		 */		
		public boolean assure(boolean condition, String msg, IToken token) {
			if(!condition)errors.add(msg+" at line "+token.getLine()+" column"+token.getColumn());
			return condition;
		}

		/**
		 * Rejects the program at the first set criterion it fails, checking channel, start, end,
		 * title and description text in that order.
		 */
		public boolean matches(EvaluationVisitor.ProgramWrapper pw) {
			Program p = pw.p;
			// Arrays.binarySearch requires channels to be sorted in natural String order; on an
			// unsorted array the result is undefined, and a listed channel may not be found.
			if(channels!=null && Arrays.binarySearch(channels, p.getChannel().getName())<0)return false;			
			// A program starting before starttime fails; one starting exactly at it passes.
			if(starttime!=null && p.getStartTime()<starttime.get())return false;
			// The end is start plus length: start 100 with length 30 gives 130, which fails
			// against an endtime of 120 and passes against 130.
			if(endtime!=null && p.getStartTime()+p.getLength()>endtime.get())return false;
			// titlemode selects the comparison that LiteralDecoder.compare applies between the
			// program title and the stored title.
			if(titlemode>=0 && !LiteralDecoder.compare(titlemode, p.getTitle(), title))return false;
			// Same kind of check on the text that LiteralDecoder.FIELD_DESC extracts from the
			// wrapper, using anytextmode.
			if(anytextmode>=0 && !LiteralDecoder.compare(anytextmode, LiteralDecoder.FIELD_DESC.getValue(pw), anytext))return false;
			return true;
		}
	}

	/**
	 * One wrapper per decoder, so a decoder instance gathers the errors of one whole condition.
	 */
	ProgramWrapper program=new ProgramWrapper();
	public ProgramWrapper getWrapper() {
		return program;
	}
	
	/**
	 * One left-operand decoder per comparison operator, each given this decoder and a distinct
	 * mode number from 1 to 8; each visit method below picks the instance matching its node type.
	 */
	SimpleCompareLeftDecoder eqCompareVisitor = new SimpleCompareLeftDecoder(this, 1);
	SimpleCompareLeftDecoder containsCompareVisitor = new SimpleCompareLeftDecoder(this, 2);
	SimpleCompareLeftDecoder sndlikeCompareVisitor = new SimpleCompareLeftDecoder(this, 3);
	SimpleCompareLeftDecoder regexCompareVisitor = new SimpleCompareLeftDecoder(this, 4);
	SimpleCompareLeftDecoder lessCompareVisitor = new SimpleCompareLeftDecoder(this, 5);
	SimpleCompareLeftDecoder lessEqCompareVisitor = new SimpleCompareLeftDecoder(this, 6);
	SimpleCompareLeftDecoder greaterCompareVisitor = new SimpleCompareLeftDecoder(this, 7);
	SimpleCompareLeftDecoder greaterEqCompareVisitor = new SimpleCompareLeftDecoder(this, 8);

	/**
	 * Each comparison hands its left operand and its right operand, together with the matching
	 * decoder, to VisitorCaller, and returns whatever that call yields.
	 */
	@Override
	public Object visit(Parser.EqualExpression n) {
		return VisitorCaller.visit(eqCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.LessThanExpression n) {
		return VisitorCaller.visit(lessCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.LessOrEqualExpression n) {
		return VisitorCaller.visit(lessEqCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.GreaterThanExpression n) {
		return VisitorCaller.visit(greaterCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.GreaterOrEqualExpression n) {
		return VisitorCaller.visit(greaterEqCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.ContainsExpression n) {
		return VisitorCaller.visit(containsCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.SndLikeExpression n) {
		return VisitorCaller.visit(sndlikeCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	@Override
	public Object visit(Parser.RegExpression n) {
		return VisitorCaller.visit(regexCompareVisitor, (Parser.Ast)n.getExpression(),n.getExpression3());		
	}

	/**
	 * Negation is rejected outright and its operand is not visited, so errors inside it are not
	 * reported.
	 */
	@Override
	public Object visit(Parser.NotExpression n) {
		return program.assure(false, "in simple conditions nots are not allowed.", n.getLeftIToken());
	}

	/**
	 * Because && short-circuits, a false left side skips the right side, and errors there are not
	 * recorded. The casts need both visits to yield a Boolean.
	 */
	@Override
	public Object visit(Parser.ConditionalAndExpression n) {		
		if((Boolean)VisitorCaller.visit(this, (Parser.Ast)n.getConditionalAndExpression()) &&
		   (Boolean)VisitorCaller.visit(this, (Parser.Ast)n.getNotExpression())) return true;
		return false;
	}

	@Override
	public Object visit(Parser.ConditionalOrExpression n) {
		return program.assure(false, "in simple conditions ors are not allowed.", n.getLeftIToken());
	}

	/**
	 * Parentheses are transparent: the inner condition is decoded as if unwrapped, so (a && b) is
	 * accepted.
	 */
	@Override
	public Object visit(Parser.ClaspedConditionalExpression n) {
		return (Boolean)VisitorCaller.visit(this, (Parser.Ast)n.getConditionalExpression());
	}

	/**
	 * Method calls and their argument lists are both rejected with the same message.
	 */
	@Override
	public Object visit(Parser.MethodInvocation n) {
		return program.assure(false, "in simple conditions no method calls are allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.ArgumentList n) {
		return program.assure(false, "in simple conditions no method calls are allowed.", n.getLeftIToken());
	}

	/**
	 * Bare tokens, literals, plain expressions, arrays, arithmetic and references do not form a
	 * condition at this level, so each of them records an error and yields false.
	 */
	@Override
	public Object visit(Parser.AstToken n) {
		return program.assure(false, "unexpected", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.DateLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.TimeLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.IntegerLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.LongLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.FloatLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.DoubleLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.CharacterLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.StringLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.Expression n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.AndArrayBody n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.AndArrayFirst n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.OrArrayBody n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.OrArrayFirst n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.AddExpression n) {
		return program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.SubExpression n) {
		return program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(Parser.ReferenceLiteral n) {
		return program.assure(false, "unexpected reference", n.getLeftIToken());
	}	
}
