/*
 * Checks a parsed expression tree and works out a type for each node, with every visit returning a
 * Class object as the type tag. The data argument passed down through each call is a ReferenceInfo
 * that collects the lowercased names of referenced fields, a success flag and error text. Children
 * are reached through VisitorCaller, which picks the visit overload matching the node's runtime
 * class. Most operators visit their operands only so that nested references get recorded and
 * checked, then return a fixed type. Method calls and addition instead take their type from
 * LiteralDecoder.
 */
package jalsaro.parser;

import devplugin.Date;

import java.util.HashSet;
import java.util.Vector;

import jalsaro.parser.Parser.*;

public class VerifySemanticVisitor implements ResultArgumentVisitor {
    /**
     * The caller creates this, passes it as the data argument and reads it afterwards. success
     * starts true and is only ever set to false, so one bad reference fails the whole expression
     * while checking goes on and each bad name adds its own message line.
     */
    public static class ReferenceInfo {
        public HashSet<String> references = new HashSet<String>();
        public boolean success = true;
        public StringBuffer msg = new StringBuffer();
    }

    public Object visit(IntegerLiteral n, Object o) {
        return Integer.class;
    }
    public Object visit(LongLiteral n, Object o) {
        return Integer.class;
    }
    public Object visit(FloatLiteral n, Object o) {
        return Double.class;
    }
    public Object visit(DoubleLiteral n, Object o) {
        return Double.class;
    }
    public Object visit(CharacterLiteral n, Object o) {
        return String.class;
    }
    public Object visit(StringLiteral n, Object o) {
        return String.class;
    }
    /**
     * Returns the array tag without visiting any children, so no references below such a node are
     * collected by this method.
     */
    public Object visit(Expression n, Object o) {
        return java.util.Arrays.class;
    }
    /**
     * The data argument must be a ReferenceInfo here or the cast throws. The name is recorded even
     * when it is unknown, and the type from getRefType is still returned so parent nodes can keep
     * computing their own types.
     */
    public Object visit(ReferenceLiteral n, Object o) {
        ReferenceInfo ri = (ReferenceInfo) o;
        ri.references.add(n.toString().toLowerCase());
        if (!LiteralDecoder.isValid(n)) {
            ri.success = false;
            ri.msg.append("Reference to unknown field: \"" + n.toString().toLowerCase() + "\"\n");
        }
        return LiteralDecoder.getRefType(n);
    }
    public Object visit(DateLiteral n, Object o) {
        return Date.class;
    }
    public Object visit(TimeLiteral n, Object o) {
        return LiteralDecoder.Time.class;
    }
    /**
     * Tokens carry no type, so a caller visiting one receives null.
     */
    public Object visit(AstToken n, Object o) {
        return null;
    }
    /**
     * Array forms use java.util.Arrays.class as the tag for an array value. Element types are
     * discarded, and the children are walked only for their references.
     */
    public Object visit(AndArrayBody n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getAndLiteralArray(), o);
        return java.util.Arrays.class;
    }
    public Object visit(AndArrayFirst n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression3(), o);
        return java.util.Arrays.class;
    }
    public Object visit(OrArrayBody n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getOrLiteralArray(), o);
        return java.util.Arrays.class;
    }
    public Object visit(OrArrayFirst n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getAdditiveExpression3(), o);
        return java.util.Arrays.class;
    }
    /**
     * Both operands are visited for their reference checks, but their types are ignored and not
     * compared with each other here; each comparison yields Boolean.class.
     */
    public Object visit(EqualExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(LessThanExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(LessOrEqualExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(GreaterThanExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(GreaterOrEqualExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(ContainsExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(SndLikeExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(RegExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getExpression3(), o);
        return Boolean.class;
    }
    public Object visit(NotExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getSimpleCondition(), o);
        return Boolean.class;
    }
    public Object visit(ConditionalAndExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getConditionalAndExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getNotExpression(), o);
        return Boolean.class;
    }
    public Object visit(ConditionalOrExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getConditionalOrExpression(), o);
        VisitorCaller.visit(this, (Ast)n.getConditionalAndExpression(), o);
        return Boolean.class;
    }
    public Object visit(ClaspedConditionalExpression n, Object o) {
        VisitorCaller.visit(this, (Ast)n.getConditionalExpression(), o);
        return Boolean.class;
    }
    /**
     * The called name in rl goes straight to LiteralDecoder and is not visited, so it is neither
     * added to references nor reported as an unknown field; only the arguments contribute
     * references.
     */
    public Object visit(MethodInvocation n, Object o) {
        ReferenceLiteral rl = n.getReferenceLiteral();
        ReferenceInfo ri = (ReferenceInfo) o;
        
        Ast al = (Ast)n.getArgumentListopt();
        // argument types of the call, or null if it has no arguments
        Vector<Class<?>> alclass;
        if (al!=null) {
            // An ArgumentList node returns a Vector, but a single argument is visited as a plain
            // expression and returns one Class, which is wrapped below; for f(x), alclass becomes
            // [type of x].
            Object al_o = VisitorCaller.visit(this, al, o);
            if (al_o instanceof Vector)
                alclass = (Vector<Class<?>>) al_o;
            else {
                alclass = new Vector<Class<?>>();
                alclass.add((Class)al_o);
            }    
        }
        else
            alclass = null;
        // The error text uses the whole invocation, arguments included, in lowercase.
        if (!LiteralDecoder.isValidMethod(rl, alclass)) {
            ri.success = false;
            ri.msg.append("Reference to unknown method: \"" + n.toString().toLowerCase() + "\"\n");
        }
        // The result type is returned even when the check above failed.
        return LiteralDecoder.getMethodType(rl, alclass);
    }
    public Object visit(ArgumentList n, Object o) {
        Vector<Class<?>> result;
        // The list is left-nested, with the inner list holding the earlier arguments, or the first
        // argument itself for two. Visiting it first and appending this argument afterwards keeps
        // source order: (a, b, c) gives [type of a, type of b, type of c].
        Ast al = (Ast)n.getArgumentList();
        if (al instanceof ArgumentList) {
            result = (Vector<Class<?>>)VisitorCaller.visit(this, al, o);
        }
        else {
            result = new Vector<Class<?>>();
            // With a null inner part, the list holds only the argument added below.
            if (al!=null)
                result.add((Class)VisitorCaller.visit(this, al, o));
        }
        result.add((Class)VisitorCaller.visit(this, (Ast)n.getArgExpression(), o));
        return result;
    }
    /**
     * The result is whatever getAddType gives for the two operand types; an operand whose visit
     * failed arrives here as null.
     */
    public Object visit(AddExpression n, Object o) {
        Class left = (Class) VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        Class right = (Class) VisitorCaller.visit(this, (Ast)n.getAdditiveExpressionValue(), o);
        return LiteralDecoder.getAddType(left, right);
    }
    /**
     * Subtraction uses the same typing rule as addition, through getAddType.
     */
    public Object visit(SubExpression n, Object o) {
        Class left = (Class) VisitorCaller.visit(this, (Ast)n.getAdditiveExpression(), o);
        Class right = (Class) VisitorCaller.visit(this, (Ast)n.getAdditiveExpressionValue(), o);
        return LiteralDecoder.getAddType(left, right);
    }
}
