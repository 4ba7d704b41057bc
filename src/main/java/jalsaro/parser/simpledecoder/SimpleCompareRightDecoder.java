/*
 * Turns the right operand of a simple comparison into a plain value for SimpleCompareLeftDecoder.
 * Literals are decoded by LiteralDecoder, chains of strings joined by '&' or '|' become a
 * LiteralArrayValue, and an Expression node becomes an EvaluationVisitor.OrList. References,
 * method calls and bare tokens are reported through scld.scd.program and yield null. Arithmetic,
 * comparisons and logical nodes return the result of a failed assure. The left decoder then checks
 * the type of whatever comes back, so a wrong kind of value is caught there.
 */
package jalsaro.parser.simpledecoder;

import java.util.Vector;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor;

@SuppressWarnings("deprecation")
public class SimpleCompareRightDecoder implements ResultArgumentVisitor {

	/**
	 * Back reference used to reach scd.program for error reporting.
	 */
	SimpleCompareLeftDecoder scld;
	int mode;
	
	SimpleCompareRightDecoder(SimpleCompareLeftDecoder scld, int mode){
		this.scld = scld;
		this.mode = mode;
	}

	@Override
	public Object visit(IntegerLiteral n, Object arg) {
		// Each literal kind is decoded by the matching LiteralDecoder.get overload, and the result
		// is returned unchanged.
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(LongLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(FloatLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(DoubleLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(CharacterLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(StringLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(ReferenceLiteral n, Object arg) {
		// The failure is reported here, but null is returned, so the left decoder's type check
		// also fails for this comparison.
		scld.scd.program.assure(false, "in simple conditions no references as right part of condition are allowed.", n.getLeftIToken());
		return null; 
	}

	@Override
	public Object visit(DateLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	@Override
	public Object visit(TimeLiteral n, Object arg) {
		return LiteralDecoder.get(n); 
	}

	/**
	 * Result of a chain of strings. mode records the joining operator, MODE_AND or MODE_OR, and
	 * data holds the strings in source order.
	 */
	public static class LiteralArrayValue {
		public final static int MODE_AND = 1;
		public final static int MODE_OR = 2;
		public int mode;
		public Vector<String> data = new Vector<String>();
	}
	
	/**
	 * Folds one link of a left-nested chain. The left side is either the first string or the list
	 * built so far, and the right side must be one more string. For "a" | "b" | "c" as
	 * OrArrayBody(OrArrayFirst("a","b"), "c"), the inner link creates {a, b} with MODE_OR, and the
	 * outer link appends c. Any element that is not a string returns null and drops the whole
	 * list. The mode argument only applies when a new list is created.
	 */
	private Object readAndArray(Ast leftast, Ast rightast, Object arg, int mode) {
		Object left = VisitorCaller.visit(this, leftast, arg);
		LiteralArrayValue result = null;
		if(left instanceof String){
			result = new LiteralArrayValue();
			result.mode = mode;
			result.data.add((String)left);
		}
		else
		if(left instanceof LiteralArrayValue){
			// The list from the inner link is extended in place, not copied, and it keeps the mode
			// it was created with.
			result = (LiteralArrayValue)left;
		}
		else
			return null;
		Object right = VisitorCaller.visit(this, rightast, arg);
		if(right instanceof String){
			result.data.add((String)right);
			return result;
		}
		else
			return null;
	}

	@Override
	public Object visit(MethodInvocation n, Object arg) {
		scld.scd.program.assure(false, "in simple conditions no method calls are allowed.", n.getLeftIToken());
		return null;
	}

	@Override
	public Object visit(ArgumentList args, Object arg) {
		scld.scd.program.assure(false, "in simple conditions no method calls are allowed.", args.getLeftIToken());
		return null;
	}

	@Override
	public Object visit(AstToken n, Object arg) {
		scld.scd.program.assure(false, "unexpected", n.getLeftIToken());
		return null;
	}

	@Override
	public Object visit(Expression n, Object arg) {
		// Each string decoded from the Expression becomes one entry of an OrList.
		String[] array = LiteralDecoder.get(n);
		EvaluationVisitor.OrList result = new EvaluationVisitor.OrList();
		for(String s : array)
			result.add(s);
		return result;
	}

	@Override
	public Object visit(AndArrayBody n, Object arg) {
		// The left part is the list built so far; the right part is the next element.
		return readAndArray((Ast)n.getAndLiteralArray(), (Ast)n.getAdditiveExpression(), arg, LiteralArrayValue.MODE_AND);
	}

	@Override
	public Object visit(AndArrayFirst n, Object arg) {
		// First link of a chain, where both parts are single elements.
		return readAndArray((Ast)n.getAdditiveExpression(), (Ast)n.getAdditiveExpression3(), arg, LiteralArrayValue.MODE_AND);
	}

	@Override
	public Object visit(OrArrayBody n, Object arg) {
		return readAndArray((Ast)n.getOrLiteralArray(), (Ast)n.getAdditiveExpression(), arg, LiteralArrayValue.MODE_OR);
	}

	@Override
	public Object visit(OrArrayFirst n, Object arg) {
		return readAndArray((Ast)n.getAdditiveExpression(), (Ast)n.getAdditiveExpression3(), arg, LiteralArrayValue.MODE_OR);
	}

	@Override
	public Object visit(AddExpression n, Object arg) {
		// Arithmetic, comparisons, negation, logic and brackets are refused on the right as on the
		// left, returning assure's result.
		return scld.scd.program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(SubExpression n, Object arg) {
		return scld.scd.program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(EqualExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(LessThanExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(LessOrEqualExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(GreaterThanExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(GreaterOrEqualExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(RegExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ContainsExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(SndLikeExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(NotExpression n, Object arg) {
		return scld.scd.program.assure(false, "in simple conditions not's are not allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(ConditionalAndExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected && expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ConditionalOrExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected || expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ClaspedConditionalExpression n, Object arg) {
		return scld.scd.program.assure(false, "unexpected () expression.", n.getLeftIToken());
	}

}
