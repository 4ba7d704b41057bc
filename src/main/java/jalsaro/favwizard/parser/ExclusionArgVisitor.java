/*
 * Turns a method call's argument list into a Vector of argument values, using the inherited value
 * visiting for each argument expression.
 */
package jalsaro.favwizard.parser;

import java.util.Vector;

import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;

public class ExclusionArgVisitor extends FavValueVisitor {
	ExclusionArgVisitor(FavConditionDecoder fcd){
		super(fcd);
	}
	@Override
	public Object visit(ArgumentList argumentList) {
	Vector<Object> arguments;
		// The list is left-nested, so earlier arguments come back first, as a Vector or as a
		// single value that gets wrapped; this node's expression is then appended, which keeps the
		// source order.
		Ast t = (Ast) argumentList.getArgumentList();
		if (t != null) {
			Object li = VisitorCaller.visit(this, t);
			if (li instanceof Vector) arguments = (Vector<Object>) li;
			else {
				arguments = new Vector<Object>();
				arguments.add(li);
			}
			if (li == null) return null;
		}
		else arguments = new Vector<Object>();
		Object e = VisitorCaller.visit(this, (Ast) argumentList.getArgExpression());
		// If any argument yields null, the whole list is dropped.
		if (e == null) return null;
		arguments.add(e);
		return arguments;
	}
}
