/*
 * Evaluates a parsed condition tree for one program at a time, chosen through setProgram. Boolean
 * operators are combined here with short-circuit evaluation. Each comparison operator is delegated
 * to its own EvaluationLeftVisitor, which evaluates the left operand and then, through its paired
 * EvaluationRightVisitor, the right operand and the comparison. Those helpers call back into this
 * visitor for nested conditions, method calls and arithmetic. Literals, lists and argument lists
 * evaluate to plain values: decoded literals, AndList or OrList vectors, and argument vectors.
 */
package jalsaro.parser.eval;

import devplugin.Program;

import java.util.Vector;

import jalsaro.JalsaRo;
import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;

public class EvaluationVisitor implements ResultVisitor {
	/**
	 * A mutable holder shared by this visitor and every right visitor: p is the current program,
	 * and setProgram resets the other fields to null.
	 */
	public static class ProgramWrapper {
		public Program p=null;
		public LiteralDecoder.DateTime start=null;
		public LiteralDecoder.DateTime end=null;
		public String text=null;
	}
	/**
	 * AndList and OrList add no members; their type alone records whether the collected values
	 * came from an AND list or an OR list.
	 */
	public static class ValueList extends Vector<Object> {
		private static final long serialVersionUID = -3245419141080205088L;
	}
	public static class AndList extends ValueList {
		private static final long serialVersionUID = 1115012609018793616L;
	}
	public static class OrList extends ValueList {
		private static final long serialVersionUID = -7920924182591617440L;
	}
	/**
	 * This field is declared before the visitors below because field initializers run in order and
	 * each right visitor copies this reference in its constructor. It must be mutated, not
	 * replaced, for them to stay in step.
	 */
	ProgramWrapper program=new ProgramWrapper();
	// the number is the comparison mode handed to LiteralDecoder.compare
	EvaluationLeftVisitor eqCompareVisitor= new EvaluationLeftVisitor(this, 1);
	EvaluationLeftVisitor containsCompareVisitor= new EvaluationLeftVisitor(this, 2);
	EvaluationLeftVisitor sndlikeCompareVisitor= new EvaluationLeftVisitor(this, 3);
	EvaluationLeftVisitor regexCompareVisitor= new EvaluationLeftVisitor(this, 4);
	EvaluationLeftVisitor lessCompareVisitor= new EvaluationLeftVisitor(this, 5);
	EvaluationLeftVisitor lessEqCompareVisitor= new EvaluationLeftVisitor(this, 6);
	EvaluationLeftVisitor greaterCompareVisitor= new EvaluationLeftVisitor(this, 7);
	EvaluationLeftVisitor greaterEqCompareVisitor= new EvaluationLeftVisitor(this, 8);
	
	public Object visit(EqualExpression n) {
		// The left node is visited with the right node as the argument, and the result is what
		// LiteralDecoder.compare returns for the two values in this visitor's mode; the other
		// comparison methods follow the same pattern.
		return VisitorCaller.visit(eqCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(LessThanExpression n) {
		return VisitorCaller.visit(lessCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(LessOrEqualExpression n) {
		return VisitorCaller.visit(lessEqCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(GreaterThanExpression n) {
		return VisitorCaller.visit(greaterCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(GreaterOrEqualExpression n) {
		return VisitorCaller.visit(greaterEqCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(ContainsExpression n) {
		return VisitorCaller.visit(containsCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(SndLikeExpression n) {
		return VisitorCaller.visit(sndlikeCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(RegExpression n) {
		return VisitorCaller.visit(regexCompareVisitor, (Ast)n.getExpression(), n.getExpression3());
	}
	public Object visit(NotExpression n) {
		// The inner condition's result is cast to Boolean and negated.
		return !(Boolean)VisitorCaller.visit(this, (Ast)n.getSimpleCondition());
	}
	public Object visit(ConditionalAndExpression n) {
		// The second operand is evaluated only when the first is true.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getConditionalAndExpression())) && ((Boolean) VisitorCaller.visit(this, (Ast) n.getNotExpression())))
			return true;
		else
			return false;
	}
	public Object visit(ConditionalOrExpression n) {
		// The second operand is evaluated only when the first is false.
		if(((Boolean) VisitorCaller.visit(this, (Ast) n.getConditionalOrExpression())) || ((Boolean) VisitorCaller.visit(this, (Ast) n.getConditionalAndExpression())))
			return true;
		else
			return false;
	}
	public Object visit(ClaspedConditionalExpression n) {
		return (Boolean)VisitorCaller.visit(this, (Ast)n.getConditionalExpression());
	}
	public Object visit(MethodInvocation n) {
		ReferenceLiteral rl = n.getReferenceLiteral();
		Ast al = (Ast) n.getArgumentListopt();
		// Arguments are evaluated in order into a vector before the call is made; with no argument
		// list, an empty array is passed instead.
		if(al != null) {
			Object args = VisitorCaller.visit(this, al);
			return LiteralDecoder.call(rl, program, args);
		}
		else {
			return LiteralDecoder.call(rl, program, new Object[] {});
		}
	}
	public void setProgram(Program p) {
		// Call this before evaluating each program; clearing start, end and text keeps values left
		// in the wrapper for a previous program from being seen with the new one.
		this.program.p=p;
		this.program.end=null;
		this.program.start=null;
		this.program.text=null;
	}
	public ProgramWrapper getProgram() {
		return program;
	}
	public Object visit(DateLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(TimeLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(IntegerLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(LongLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(FloatLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(DoubleLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(CharacterLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(StringLiteral n) {
		return LiteralDecoder.get(n);
	}
	public Object visit(Expression n) {
		// The decoded strings are collected untrimmed into an AndList, and a null result from the
		// decoder gives an empty list.
		String[] arr = LiteralDecoder.get(n);
		AndList left = new AndList();
		if(arr != null) {
			for(String s: arr)
				left.add(s);
		}
		return left;
		
	}
	public Object visit(AndArrayBody n) {
		// Lists are left-nested: a three-element list is a body node over a first node, so the
		// inner call returns [a, b] and this call appends c, giving [a, b, c]. The inner result
		// must be an AndList, which both AND node types return.
		AndList left = (AndList) VisitorCaller.visit(this, (Ast) n.getAndLiteralArray());
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression()));
		return left;
	}
	public Object visit(AndArrayFirst n) {
		AndList left = new AndList();
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression()));
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression3()));
		return left;
	}
	public Object visit(OrArrayBody n) {
		// Uses the same left-nested construction as the AND case but produces an OrList.
		OrList left = (OrList)VisitorCaller.visit(this, (Ast) n.getOrLiteralArray());
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression()));
		return left;
	}
	public Object visit(OrArrayFirst n) {
		OrList left = new OrList();
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression()));
		left.add(VisitorCaller.visit(this, (Ast) n.getAdditiveExpression3()));
		return left;
	}
	public Object visit(ReferenceLiteral n) {
		return LiteralDecoder.get(n, program);
	}
	/**
	 * The argument values in source order. A single argument gives [o]. If the inner node is an
	 * ArgumentList, o is appended to its values; otherwise it is the first argument: [al, o].
	 */
	public Object visit(ArgumentList n) {
		Object al = n.getArgumentList();
		Object o = VisitorCaller.visit(this, (Ast) n.getArgExpression());
		if(al == null) {
			Vector<Object> left = new Vector<Object>();
			left.add(o);
			return left;
		}
		// Longer argument lists are left-nested, so for arguments x, y and z the inner list yields
		// [x, y] and z is appended to it.
		if(al instanceof ArgumentList) {
			@SuppressWarnings("unchecked")
			Vector<Object> left = (Vector<Object>)VisitorCaller.visit(this, (Ast) al);
			left.add(o);
			return left;
		}
		else {
			Vector<Object> left = new Vector<Object>();
			left.add(VisitorCaller.visit(this, (Ast) al));
			left.add(o);
			return left;
		}
	}
	public Object visit(AstToken n) {
		JalsaRo.foundABug(new RuntimeException("unexpected AstToken"));
		return null;
	}
	public Object visit(AddExpression n) {
		// Both operands are evaluated left then right and combined by LiteralDecoder.add;
		// SubExpression differs only by passing true as the last flag.
		Object left= VisitorCaller.visit(this, (Ast) n.getAdditiveExpression());
		Object right= VisitorCaller.visit(this, (Ast) n.getAdditiveExpressionValue());
		return LiteralDecoder.add(left, right, false);
	}
	public Object visit(SubExpression n) {
		Object left= VisitorCaller.visit(this, (Ast) n.getAdditiveExpression());
		Object right= VisitorCaller.visit(this, (Ast) n.getAdditiveExpressionValue());
		return LiteralDecoder.add(left, right, true);
	}
}
