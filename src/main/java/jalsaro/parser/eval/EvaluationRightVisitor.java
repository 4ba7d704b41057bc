/*
 * Completes a comparison: it receives the left operand's value as arg from its
 * EvaluationLeftVisitor, computes the right operand's value and returns
 * LiteralDecoder.compare(mode, left, right). Literals are decoded directly. Nested conditions,
 * method calls and arithmetic go back through the main EvaluationVisitor, reached via clv.cv. AND
 * and OR lists on this side compare the same left value with each element. A plain Expression is
 * split into strings that are tried one at a time.
 */
package jalsaro.parser.eval;

import jalsaro.JalsaRo;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;

public class EvaluationRightVisitor implements ResultArgumentVisitor {
	/**
	 * This is the same ProgramWrapper object as the main visitor's, taken once at construction.
	 * setProgram mutates that wrapper in place, so this reference keeps seeing the current
	 * program.
	 */
	EvaluationVisitor.ProgramWrapper program;
	int mode;
	EvaluationLeftVisitor clv;

	EvaluationRightVisitor(EvaluationLeftVisitor clv, int mode) {
		super();
		this.clv = clv;
		this.mode = mode;
		// clv.cv.program must already be assigned when the left visitor builds this one; otherwise
		// this field stays null for the visitor's lifetime.
		this.program = clv.cv.program;
	}

	public Object visit(IntegerLiteral n, Object arg) {
		// The left value always comes first in compare, so ordering modes read as left op right.
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(LongLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(FloatLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(DoubleLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(CharacterLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(StringLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(ReferenceLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n, program));
	}

	public Object visit(DateLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(TimeLiteral n, Object arg) {
		return LiteralDecoder.compare(mode, arg, LiteralDecoder.get(n));
	}

	public Object visit(AndArrayBody n, Object arg) {
		// Each element is compared with the same left value in arg, and all must hold. With
		// right-hand elements a and b this is (x op a) && (x op b), stopping at the first false.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getAndLiteralArray(), arg)) && ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(AndArrayFirst n, Object arg) {
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)) && ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression3(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(OrArrayBody n, Object arg) {
		// The result is true once the left value compares successfully with any element; the
		// remaining elements are not evaluated.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getOrLiteralArray(), arg)) || ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(OrArrayFirst n, Object arg) {
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)) || ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression3(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(AstToken n, Object arg) {
		// A bare token reaching this point is reported through JalsaRo.foundABug, and the
		// comparison yields null.
		JalsaRo.foundABug(new RuntimeException("unexpected AstToken"));
		return null;
	}

	public Object visit(EqualExpression n, Object arg) {
		// A nested condition on the right is evaluated to its own result by the main visitor and
		// then compared with the left value.
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(LessThanExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(LessOrEqualExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(GreaterThanExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(GreaterOrEqualExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(RegExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(ContainsExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(SndLikeExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(NotExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(ConditionalAndExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(ConditionalOrExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(ClaspedConditionalExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(MethodInvocation n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(ArgumentList n, Object arg) {
		// Argument lists yield null here because they are evaluated only inside method
		// invocations.
		return null;
	}

	public Object visit(AddExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}

	public Object visit(SubExpression n, Object arg) {
		return LiteralDecoder.compare(mode, arg, clv.cv.visit(n));
	}
	public Object visit(Expression n, Object arg) {
		// The expression is decoded into strings. Each string is trimmed and blank ones are
		// skipped, and the result is true on the first string that compares successfully with the
		// left value. It is false if none does or the decoder returns null; for parts "a", " " and
		// "b", only "a" and "b" are tried.
		String na[] = LiteralDecoder.get(n);
		if(na == null)
			return false;
		for(String s : na) {
			s = s.trim();
			if(s.length() > 0)
				if(LiteralDecoder.compare(mode, arg, s))
					return true;
		}
		return false;
	}
}
