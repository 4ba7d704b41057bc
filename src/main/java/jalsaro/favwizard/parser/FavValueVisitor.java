/*
 * Turns the value side of an operation into Java values. Literal nodes are decoded through
 * LiteralDecoder.get, a general Expression becomes an OrList of its decoded strings, and a
 * ReferenceLiteral must resolve to a constant field. And/Or array nodes combine element values
 * into AndList or OrList objects, with the same null propagation as the field-name visitor.
 * Operator, logic and call nodes report "expect value(s)..." through fcd.program.assure(false,
 * ...) and return null.
 */
package jalsaro.favwizard.parser;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.eval.EvaluationVisitor.AndList;
import jalsaro.parser.eval.EvaluationVisitor.OrList;

public class FavValueVisitor implements ResultVisitor 
{
/**
 * Decoder that owns this visitor; its program receives every error report.
 */
FavConditionDecoder fcd;

	FavValueVisitor(FavConditionDecoder fcd) 
	{
	super();
    this.fcd = fcd;
	}
/**********************************************************************************/
// for fail report of visitors
@Override
public Object visit(AstToken n) 
{
  // Fallback for a token that no other visit method handles.
  fcd.program.assure(false,"unexpected ", n.getLeftIToken());
  return null;
}

/***********************************************************************************/
// values:
@Override
public Object visit(DateLiteral n) 
{
  // The value is whatever LiteralDecoder.get decodes for this literal kind; the other literal
  // methods below work the same way.
  return LiteralDecoder.get(n);
}

@Override
public Object visit(TimeLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(IntegerLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(LongLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(FloatLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(DoubleLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(CharacterLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(StringLiteral n) 
{
  return LiteralDecoder.get(n);
}

@Override
public Object visit(Expression n) 
{
  // The expression decodes to several strings, and each one becomes an OR alternative, e.g.
  // {"a","b"} gives an OrList of "a" and "b"; an empty array gives an empty OrList.
  String[] array = LiteralDecoder.get(n);
  OrList result = new OrList();
	for(String s: array)
	{
	  result.add( s);
	}
  return result;
}

/**********************************************************************************/
// arrays 

@Override
public Object visit(AndArrayBody n) 
{
  // Elements can be any decoded value, including an OrList from an Expression element, so lists
  // may nest.
  AndList al = (AndList) VisitorCaller.visit( this, (Ast) n.getAndLiteralArray());
  Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
  // A null element means an error was reported below or a reference could not be resolved; the
  // whole array is then null.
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
public Object visit(AndArrayFirst n) 
{
  // Both elements are decoded before the check, so errors in each are reported.
  Object l =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression());
  Object r =  VisitorCaller.visit( this, (Ast) n.getAdditiveExpression3());
  if ((l == null)||( r == null))
    {
      return null;
    }
  else 
    {
      AndList al = new AndList();
      al.add( l);
      al.add( r);
      return al;
    }
}


@Override
public Object visit(OrArrayBody n) 
{
  // The nested result is cast to OrList; the appended element keeps source order at the end.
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
  // Arithmetic is not evaluated on the value side, so add and subtract are rejected.
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(SubExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ReferenceLiteral n) 
{
  // A reference is allowed only when LiteralDecoder.getConstField resolves it to a constant; a
  // non-null result is the value itself.
  Object result = LiteralDecoder.getConstField(n);
  if(result != null)
    {
      return result;
    }
  else
    {
      // In this branch result is null, so the condition is false and the error is always reported
      // before null is returned.
      fcd.program.assure((result != null),"expect value(s) as right side of this operation", n.getLeftIToken());
      return null;
    }
}
/*****************************************************************************************************/
// compare expressions:

@Override
public Object visit(EqualExpression n) 
{
  // Comparisons cannot stand as values; the rest of the comparison kinds below are rejected the
  // same way.
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(LessThanExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(LessOrEqualExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(GreaterThanExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(GreaterOrEqualExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(RegExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ContainsExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(SndLikeExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}
/*****************************************************************************************************/
// logic expressions
@Override
public Object visit(NotExpression n) 
{
  // Logic nodes are conditions, not values, so they are reported.
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ConditionalAndExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}


@Override
public Object visit(ConditionalOrExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ClaspedConditionalExpression n) 
{
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}
/*****************************************************************************************************/

// method invokation:

@Override
public Object visit(MethodInvocation n) 
{
  // Method calls and their argument lists are not evaluated here and report the same error.
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}

@Override
public Object visit(ArgumentList n) 
{ 
  fcd.program.assure(false,"expect value(s) as right side of this operation", n.getLeftIToken());
  return null;
}
}
