/*
 * Builds one Exclusion from the condition that follows a negation. FavConditionDecoder creates an
 * empty Exclusion and passes it in as the visit argument, and each comparison found here extends
 * that same object. A comparison's left side becomes field names and its right side becomes values
 * through the two helper visitors, and the pair then goes to extend with an operator code. Method
 * calls gather their arguments through ExclusionArgVisitor and call extendMethod. Conjunctions
 * recurse with the same Exclusion, parentheses are unwrapped, and every other node is rejected
 * through assure, which records an error with the token position and returns false.
 */
package jalsaro.favwizard.parser;

import java.util.Vector;

import jalsaro.favwizard.core.Exclusion;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor.*;

/**
 * visitor collecting the exclusion
 */
public class ExclusionVisitor implements ResultArgumentVisitor {
	/**
	 * Shared decoder; its program wrapper collects the error text of every rejection below.
	 */
	FavConditionDecoder fcd;
	/**
	 * These helpers belong to this instance and are separate from the decoder's own helpers of the
	 * same types, though all are built around the same decoder.
	 */
	ExclusionArgVisitor exclusionArgVisitor;
	FavFieldnameVisitor fieldnamevisitor;
	FavValueVisitor     fieldvaluevisitor;
	
	public ExclusionVisitor(FavConditionDecoder fcd) {
		this.fcd = fcd;
		exclusionArgVisitor = new ExclusionArgVisitor(fcd);
		fieldnamevisitor = new FavFieldnameVisitor(fcd);
		fieldvaluevisitor = new FavValueVisitor(fcd);
	}
	@Override
	public Object visit(AstToken n, Object arg) {
		// Bare tokens, literals, arrays and plain expressions may not stand as a whole condition
		// inside an exclusion; each such visit records an error and yields false.
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(DateLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(TimeLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(IntegerLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(LongLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(FloatLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(DoubleLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(CharacterLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(StringLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(Expression n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(AndArrayBody n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(AndArrayFirst n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(OrArrayBody n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(OrArrayFirst n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	@Override
	public Object visit(AddExpression n, Object arg) {
		// An arithmetic node standing as a condition is refused with a message about arithmetic
		// instead of the generic one.
		return fcd.program.assure(false, "arithmetic is not allowed in exclusions", n.getLeftIToken()); 
	}
	@Override
	public Object visit(SubExpression n, Object arg) {
		return fcd.program.assure(false, "arithmetic is not allowed in exclusions", n.getLeftIToken()); 
	}
	@Override
	public Object visit(ReferenceLiteral n, Object arg) {
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}
	
	/**
	 * Normalizes the field side to a ValueList: a single name comes back as a plain object and is
	 * wrapped in a one-element OrList, while a list result passes through unchanged.
	 */
	private ValueList getFields(Ast ast) {
		Object objs = VisitorCaller.visit(fieldnamevisitor, ast);
		if (objs instanceof ValueList) {
			return (ValueList) objs;
		}
		ValueList ol = new OrList();
		ol.add(objs);
		return ol;
	}

	/**
	 * Same normalization for the value side, so extend always receives two ValueLists, even for a
	 * single literal.
	 */
	private ValueList getValues(Ast ast) {
		Object objs = VisitorCaller.visit(fieldvaluevisitor, ast);
		if (objs instanceof ValueList) 
			return (ValueList) objs;
		ValueList ol = new OrList();
		ol.add(objs);
		return ol;
	}	
	
	@Override
	public Object visit(EqualExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		// The operator code matches the one FavConditionDecoder passes to Favorite.extend for the
		// same expression kind; the error position is the expression's first token.
		return exclusion.extend(1, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(LessThanExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(5, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(LessOrEqualExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(6, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(GreaterThanExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(7, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(GreaterOrEqualExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(8, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(RegExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(4, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(ContainsExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(2, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(SndLikeExpression n, Object arg) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extend(3, fields, values, fcd.program, n.getLeftIToken());
	}
	@Override
	public Object visit(NotExpression n, Object arg) {
		// A negation inside an exclusion is refused: an error is recorded and false returned, so
		// the decoder's NotExpression visit also logs that the exclusion could not be parsed.
		return fcd.program.assure(false, "or's are not allowed in exclusions", n.getLeftIToken());
	}
	@Override
	public Object visit(ConditionalAndExpression n, Object arg) {
		// The chain is left-nested, so the left child is null only at the first condition; every
		// side extends the same Exclusion. For a and b and c, the visits run a, then b, then c,
		// and a false stops before the later ones.
		Ast t = (Ast) n.getConditionalAndExpression();
		if (t != null) {
			Object l = VisitorCaller.visit(this, t, arg);
			if (!(Boolean)l) return false;
		}
		Object r =VisitorCaller.visit(this, (Ast) n.getNotExpression(), arg);
		if (!(Boolean)r) return false;
		return true;
	}
	@Override
	public Object visit(ConditionalOrExpression n, Object arg) {
		// Rejected without visiting the operands, so nothing inside the disjunction is added to
		// the Exclusion.
		return fcd.program.assure(false, "or's are not allowed in exclusions", n.getLeftIToken());
	}
	@Override
	public Object visit(ClaspedConditionalExpression n, Object arg) {
		// Parentheses only group; the inner condition is visited with the same Exclusion.
		return VisitorCaller.visit(this, (Ast) n.getConditionalExpression(), arg);
	}
	@Override
	public Object visit(MethodInvocation n, Object arg) {
		// The method name is the reference's text. A non-Vector argument result, including the
		// null that ExclusionArgVisitor returns when an argument yields null, is wrapped as a
		// single element.
		String method = n.getReferenceLiteral().toString();
		@SuppressWarnings("unchecked")
		Object li = VisitorCaller.visit(exclusionArgVisitor, 
				(Ast) n.getArgumentListopt());
		Vector<Object> values;
		if (li instanceof Vector) values = (Vector<Object>) li;
		else {
			values = new Vector<Object>();
			values.add(li);
		}
		Exclusion exclusion = (Exclusion) arg;
		return exclusion.extendMethod(method, values.toArray());
	}
	@Override
	public Object visit(ArgumentList n, Object arg) {
		// An argument list reached outside a method invocation is rejected.
		return fcd.program.assure(false, "unexpected ", n.getLeftIToken());
	}

}
