/*
 * Checks that an operand holds only program field names and collects them. A valid
 * ReferenceLiteral becomes its string form, and And/Or array nodes are built up from the bottom
 * into AndList or OrList objects. Every other node kind reports "expect program field names..."
 * through fcd.program.assure(false, ...) and returns null. Null is the shared failure signal: any
 * array node with a null child also returns null, so one bad element voids the whole result.
 * Children are visited through VisitorCaller with this same visitor, so nested arrays are checked
 * by the same rules.
 */
package jalsaro.favwizard.parser;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor.AndList;
import jalsaro.parser.eval.EvaluationVisitor.OrList;

/**
 * the visitor to evaluate the fieldNames of the syntax tree  <br>
 */

public class FavFieldnameVisitor implements ResultVisitor 
{
/**
 * Decoder that owns this visitor; only its program is used here, as the target of error reports.
 */
FavConditionDecoder fcd;

	/**
	 * Package-private, so visitors are created inside this package with their decoder passed in.
	 */
	FavFieldnameVisitor(FavConditionDecoder fcd) 
	{
	super();
    this.fcd = fcd;
	}
/**********************************************************************************/
// for fail report of visitors
@Override
public Object visit(AstToken n) 
{
  // Fallback for a bare token that no more specific visit method handles: reports it at the
  // token's position.
  fcd.program.assure( false,"unexpected ", n.getLeftIToken());
  return null;
}

/**********************************************************************************/
// values:

@Override
public Object visit(DateLiteral n) 
{
  // Literal values cannot name a field; each literal kind below reports the same message at its
  // own left token.
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(TimeLiteral n) 
  {
    fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
    return null;
  }

@Override
public Object visit(IntegerLiteral n) 
{
    fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
    return null;
}

@Override
public Object visit(LongLiteral n) 
  {
      fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
      return null;
  }

@Override
public Object visit(FloatLiteral n) 
{
    fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
    return null;
}

@Override
public Object visit(DoubleLiteral n) 
{
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(CharacterLiteral n) 
{
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(StringLiteral n) 
{
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(Expression n) 
{
  // A general Expression is rejected here, though the value visitor accepts it.
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

/**********************************************************************************/
// arrays 

@Override
public Object visit(AndArrayBody n) 
{
  // Extends a list built by the nested array node, e.g. a child result [x, y] plus a trailing
  // element "z" gives [x, y, z].
  AndList al = (AndList) VisitorCaller.visit( this, (Ast) n.getAndLiteralArray());
  Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
  // Null from either side means that side already failed, so the whole array is dropped rather
  // than returned with a gap.
  if ((al == null) || (r == null))
    {
      return null;
    }
  else 
    {
      // Appends to the child's list object itself and returns it, so the list grows in place as
      // the recursion unwinds.
      al.add( r);
      return al;
    }
}

@Override
public Object visit(AndArrayFirst n) 
{
  // Both operands are visited before the null test, so an error in the second element is reported
  // even when the first already failed.
  Object l =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
  Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression3());
  if ((l == null)||( r == null))
    {
      return null;
    }
  else 
    {
      // Start of an AND array: a fresh list holding the first two elements in source order.
      AndList al = new AndList();
      al.add( l);
      al.add( r);
      return al;
    }
}


@Override
public Object visit(OrArrayBody n) 
{
  // Same growth scheme as the AND body, but the nested result must be an OrList.
  OrList al = (OrList) VisitorCaller.visit( this, (Ast) n.getOrLiteralArray());
  Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
  if ((al == null) || (r == null))
    {
      return null;
    }
  else 
    {
      al.add( r);
      return al;
    }
}

@Override
public Object visit(OrArrayFirst n) 
{
   Object l =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
   Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression3());
   if ((l == null)||( r == null))
     {
       return null;
     }
   else 
     {
       // Start of an OR array: first two elements, in order, in a new OrList.
       OrList al = new OrList();
       al.add( l);
       al.add( r);
       return al;
     }
}

/**********************************************************************************/
// compute expressions:

@Override
public Object visit(AddExpression n) 
{
  // Arithmetic cannot produce a field name, so add and subtract are rejected.
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(SubExpression n) 
{
  fcd.program.assure( false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ReferenceLiteral n) 
{
  // A reference that fails LiteralDecoder.isValid yields null with no report from this method; the
  // enclosing array then also yields null.
  if( LiteralDecoder.isValid( n))
    {
      // The field name is the node's string form.
      return n.toString();
    }
  else
    {
      return null;
    }
}
/*****************************************************************************************************/
// compare expressions:

@Override
public Object visit(EqualExpression n) 
{
  // Comparison, logic and call nodes below are rejected the same way when they appear where field
  // names are expected.
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(LessThanExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(LessOrEqualExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(GreaterThanExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(GreaterOrEqualExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(RegExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ContainsExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(SndLikeExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}
/*****************************************************************************************************/
// logic expressions
@Override
public Object visit(NotExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ConditionalAndExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}


@Override
public Object visit(ConditionalOrExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ClaspedConditionalExpression n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}
/*****************************************************************************************************/

// method invokation:

@Override
public Object visit(MethodInvocation n) 
{
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ArgumentList n) 
{ 
  fcd.program.assure(false,"expect program field names as left side of this operation", n.getLeftIToken());
  return null;
}
}
