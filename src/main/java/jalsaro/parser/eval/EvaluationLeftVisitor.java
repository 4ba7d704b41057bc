/*
 * Evaluates the left operand of a comparison and hands its value to a paired
 * EvaluationRightVisitor, which finishes the comparison. EvaluationVisitor visits the left node
 * with this visitor and passes the right-hand Ast node as arg. Each visit method turns its node
 * into a value, literals through LiteralDecoder and compound expressions through cv.visit. It then
 * visits arg with rightvisitor, giving that value as the new argument. The mode is fixed per
 * instance and shared with its right visitor, so one instance serves one comparison operator.
 */
package jalsaro.parser.eval;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;

public class EvaluationLeftVisitor implements ResultArgumentVisitor {
	EvaluationRightVisitor rightvisitor;
	EvaluationVisitor cv;
	int mode;

	EvaluationLeftVisitor(EvaluationVisitor cv, int mode) {
		super();
		this.cv = cv;
		this.mode = mode;
		// The right visitor reads cv.program from this object while it is being built, so cv must
		// be assigned first. It gets the same mode so both halves apply the same comparison.
		this.rightvisitor = new EvaluationRightVisitor(this, mode);
	}

	public Object visit(IntegerLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(LongLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(FloatLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(DoubleLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(CharacterLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(StringLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(ReferenceLiteral n, Object arg) {
		// Reference literals are resolved against cv.program, the wrapper of the program under
		// evaluation, so the value depends on the last setProgram call on the main visitor.
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n, cv.program));
	}

	public Object visit(DateLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(TimeLiteral n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(AstToken n, Object arg) {
		return null;
	}

	public Object visit(AndArrayBody n, Object arg) {
		// The right-hand node in arg is handed unchanged to each element, so every left element is
		// compared with the whole right side and all must succeed. For a left list of a and b this
		// is (a op right) && (b op right), and evaluation stops at the first false.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getAndLiteralArray(), arg)) && ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(AndArrayFirst n, Object arg) {
		// Holds the first two elements of an AND list; longer lists nest this node under
		// AndArrayBody nodes, each adding one element.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression(), arg)) && ((Boolean) VisitorCaller.visit(this, (Ast) n.getAdditiveExpression3(), arg)))
			return true;
		else
			return false;
	}

	public Object visit(OrArrayBody n, Object arg) {
		// Same pattern as the AND case, but the result is true as soon as any left element
		// satisfies the comparison, and later elements are then not evaluated.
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

	public Object visit(Expression n, Object arg) {
		// The expression is decoded into a string array and the whole array is passed on as the
		// left value; it is split into separate strings only when an Expression appears on the
		// right side.
		return VisitorCaller.visit(rightvisitor, (Ast) arg, LiteralDecoder.get(n));
	}

	public Object visit(EqualExpression n, Object arg) {
		// A nested condition used as an operand is first evaluated to its own result by the main
		// visitor, and that result becomes the left value.
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(LessThanExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(LessOrEqualExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(GreaterThanExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(GreaterOrEqualExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(RegExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(ContainsExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(SndLikeExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(NotExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(ConditionalAndExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(ConditionalOrExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(ClaspedConditionalExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(MethodInvocation n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(ArgumentList n, Object arg) {
		// Argument lists are evaluated only inside method invocations by EvaluationVisitor, so
		// here they yield null and no comparison is made.
		return null;
	}

	public Object visit(AddExpression n, Object arg) {
		// Arithmetic is computed by the main visitor before the comparison, so the sum or
		// difference becomes the left value.
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

	public Object visit(SubExpression n, Object arg) {
		return VisitorCaller.visit(rightvisitor, (Ast) arg, cv.visit(n));
	}

}
