/*
 * Translates a parsed advanced condition into favorite definitions and exclusions. Visiting the
 * root with this visitor walks a chain of and-ed conditions. Each comparison is split into field
 * names and values and offered, with an operator code, to every still-valid candidate in
 * program.favs. A negated condition goes to ExclusionVisitor to build an Exclusion, and any other
 * construct records an error. Candidates that reject a condition are set to null, so the outcome
 * is read through getWrapper: the non-null entries of favs, the exclusions and the errors.
 */
package jalsaro.favwizard.parser;

import java.util.Vector;

import lpg.lpgjavaruntime.IToken;

import jalsaro.favwizard.core.ActorsFavorite;
import jalsaro.favwizard.core.AdvancedFavorite;
import jalsaro.favwizard.core.Exclusion;
import jalsaro.favwizard.core.Favorite;
import jalsaro.favwizard.core.TitleFavorite;
import jalsaro.favwizard.core.TopicFavorite;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor.*;

public class FavConditionDecoder implements ResultVisitor {
	/**
	 * Result holder shared by this decoder and the visitors built with it; it starts with four
	 * candidate favorites, which the visits prune.
	 */
	public static class FavProgramWrapper extends ProgramWrapper {
		public Vector<Exclusion> exclusions = new Vector<Exclusion>();
		public Vector<String> errors = new Vector<String>();
		public Favorite [] favs = new Favorite [] {
				new ActorsFavorite(),
				new TitleFavorite(),
				new TopicFavorite(),
				new AdvancedFavorite()
		};
		/**
		 * Records a message with the token's line and column when cond is false, and returns cond
		 * unchanged so callers can hand it back directly as a false visit result.
		 */
		public boolean assure(boolean cond, String message, IToken tok) {
			if (!cond)
				errors.add(message + " at line " + tok.getLine() + " column" + tok.getColumn());
			return cond;
		}
	}
	FavProgramWrapper program = new FavProgramWrapper();
	public FavProgramWrapper getWrapper() { return program; }
	/**
	 * The helpers receive this decoder and reach program through it; program is already set by
	 * then, because field initializers run before the constructor body.
	 */
	ExclusionVisitor exclusionVisitor;
	FavFieldnameVisitor fieldnamevisitor;
	FavValueVisitor fieldvaluevisitor;
	ExclusionArgVisitor exclusionArgVisitor;
	
	public FavConditionDecoder () {
		exclusionVisitor = new ExclusionVisitor(this);
		fieldnamevisitor = new FavFieldnameVisitor(this);
		fieldvaluevisitor = new FavValueVisitor(this);
		exclusionArgVisitor = new ExclusionArgVisitor(this);
	}
	
	/**
	 * Wraps a single field-name result in a one-element OrList so that extendFavs always receives
	 * ValueLists.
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

	private ValueList getValues(Ast ast) {
		Object objs = VisitorCaller.visit(fieldvaluevisitor, ast);
		if (objs instanceof ValueList) 
			return (ValueList) objs;
		ValueList ol = new OrList();
		ol.add(objs);
		return ol;
	}
	
	/**
	 * invoke extend on all existing favorites.
	 * Invalidate when failed
	 */
	private boolean extendFavs(int op, ValueList fields, ValueList values, IToken tok) {
		// The result is true if at least one candidate accepts this condition. If the first two
		// candidates reject, slots 0 and 1 become null and are skipped for every later condition,
		// even when every candidate rejects.
		boolean any = false;
		for (int t =0; t < program.favs.length; t++) {
			Favorite f = program.favs[t];
			if (f == null) continue;
			if (f.extend(op, fields, values, program, tok))
				any = true;
			else program.favs[t] = null;
		}
		return any;
	}
	
	
	/**
	 * Operator codes: 1 equal, 2 contains, 3 SndLike, 4 RegExpression, 5 less, 6 less-or-equal, 7
	 * greater, 8 greater-or-equal; ExclusionVisitor uses the same numbering.
	 */
	@Override
	public Object visit(EqualExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(1, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(LessThanExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(5, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(LessOrEqualExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(6, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(GreaterThanExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(7, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(GreaterOrEqualExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(8, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(ContainsExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(2, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(SndLikeExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(3, fields, values, n.getLeftIToken());
	}
	@Override
	public Object visit(RegExpression n) {
		ValueList fields = getFields((Ast)n.getExpression());
		ValueList values = getValues((Ast)n.getExpression3());
		return extendFavs(4, fields, values, n.getLeftIToken());
	}	
	@Override
	public Object visit(NotExpression n) {
		// A fresh Exclusion is filled by ExclusionVisitor and kept only when that visit returns
		// true. A null or false result adds this general error on top of any specific error the
		// visitor already logged.
		Exclusion exclusion = new Exclusion();
		Boolean any = (Boolean)VisitorCaller.visit(
				exclusionVisitor, 
				(Ast)n.getSimpleCondition(),
				exclusion);
		if (any == null || !any)
			return program.assure(false, "could not parse exclusion", n.getLeftIToken());					
		program.exclusions.add(exclusion);
		return true;
	}
	@Override
	public Object visit(ConditionalAndExpression n) {
		// Both sides must yield Boolean. Because && short-circuits, once a condition returns false
		// the later ones in the chain are never visited, never prune favorites and report no
		// errors.
		if ((Boolean)VisitorCaller.visit(
				this, 
				(Ast)n.getConditionalAndExpression())
				&& (Boolean)VisitorCaller.visit(
				this, 
				(Ast)n.getNotExpression()))
			return true;
		return false;
	}
	@Override
	public Object visit(ConditionalOrExpression n) {
		return program.assure(false, "in advanced conditions ors are not allowed.", n.getLeftIToken());
	}
	@Override
	public Object visit(ClaspedConditionalExpression n) {
		// Parentheses are transparent; the inner condition's result is returned.
		return (Boolean)VisitorCaller.visit(this, (Ast) n.getConditionalExpression());
	}
	@Override
	public Object visit(MethodInvocation n) {
		// Arguments are collected as in ExclusionVisitor, but the call is offered to every
		// remaining favorite through extendMethod. Pruning works as in extendFavs: a rejecting
		// favorite is nulled, and the result is true if any favorite accepts.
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
		boolean any = false;
		for (int t =0; t < program.favs.length; t++) {
			Favorite f = program.favs[t];
			if (f == null) continue;
			if (f.extendMethod(method, values.toArray()))
				any = true;
			else program.favs[t] = null;
		}
		return any;
	}
	@Override
	public Object visit(ArgumentList n) {
		// Reached only for an argument list outside a method invocation, which is refused.
		return program.assure(false, "in advanced conditions no method calls are allowed.", n.getLeftIToken());
	}
	
	@Override
	public Object visit(AstToken n) {
		return program.assure(false, "unexpected.", n.getLeftIToken());
	}
	/**
	 * Literals, arrays, arithmetic and bare references cannot stand as a condition; each records
	 * an error and makes the enclosing conjunction false.
	 */
	@Override
	public Object visit(DateLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(TimeLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(IntegerLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(LongLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(FloatLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(DoubleLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(CharacterLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(StringLiteral n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(Expression n) {
		return program.assure(false, "unexpected literal", n.getLeftIToken());
	}
	@Override
	public Object visit(AndArrayBody n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}
	@Override
	public Object visit(AndArrayFirst n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}
	@Override
	public Object visit(OrArrayBody n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}
	@Override
	public Object visit(OrArrayFirst n) {
		return program.assure(false, "unexpected array", n.getLeftIToken());
	}
	@Override
	public Object visit(AddExpression n) {
		return program.assure(false, "in advanced conditions no arithmethic is allowed.", n.getLeftIToken());
	}
	@Override
	public Object visit(SubExpression n) {
		return program.assure(false, "in advanced conditions no arithmethic is allowed.", n.getLeftIToken());
	}
	@Override
	public Object visit(ReferenceLiteral n) {
		// A lone reference likewise yields false and stops the rest of the and-chain.
		return program.assure(false, "unexpected reference", n.getLeftIToken());
	}

}
