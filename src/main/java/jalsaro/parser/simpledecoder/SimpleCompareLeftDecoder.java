/*
 * Validates the left operand of one comparison in a simple condition. When that operand is an
 * allowed reference, it stores the compared value into the program held by the owning
 * SimpleConditionDecoder. Each visit receives the right operand's AST as arg, but only the
 * ReferenceLiteral visit uses it: it hands that AST to the paired SimpleCompareRightDecoder,
 * passing the reference name, and checks the type of the decoded value. Every other node kind is
 * rejected by calling program.assure with a false condition, a message and the node's token, and
 * that call's result is returned. The comparison mode given at construction is shared with the
 * right decoder and decides which operators each reference accepts.
 */
package jalsaro.parser.simpledecoder;

import java.util.Arrays;

import jalsaro.parser.LiteralDecoder;
import jalsaro.parser.Parser.*;
import jalsaro.parser.VisitorCaller;
import jalsaro.parser.simpledecoder.SimpleCompareRightDecoder.LiteralArrayValue;

@SuppressWarnings("deprecation")
public class SimpleCompareLeftDecoder implements ResultArgumentVisitor {

	/**
	 * Decoder for the right operand, built with this instance so that its errors reach the same
	 * program through scd.
	 */
	final SimpleCompareRightDecoder rightvisitor;
	SimpleConditionDecoder scd;
	/**
	 * Operator code of the comparison being decoded. It is stored together with the value for
	 * title and text, and compared against one fixed code for channel, start and end.
	 */
	int mode;
	
	/**
	 * Mode is fixed per instance, so one decoder pair serves one comparison. The right decoder's
	 * constructor only stores its arguments, so building it before scd is assigned does no harm.
	 */
	SimpleCompareLeftDecoder(SimpleConditionDecoder scd, int mode) {
		this.rightvisitor = new SimpleCompareRightDecoder(this, mode);
		this.scd = scd;
		this.mode = mode;
	}

	@Override
	public Object visit(IntegerLiteral n, Object arg) {
		// Every constant kind on the left gets this same message, and the right operand is never
		// visited.
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(LongLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(FloatLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(DoubleLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(CharacterLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(StringLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(ReferenceLiteral n, Object arg) {
		// The reference text selects one of five program fields. Each branch first refuses a field
		// that is already set, because scd.program is shared across comparisons: in title == "a"
		// && title == "b", the second comparison fails as a duplicate.
		String id = n.toString();
		if(id.equals("title")){
			if(scd.program.title != null)
				return scd.program.assure(false, "duplicate entry for title. ", n.getIToken());
			// arg is the right operand's AST. The reference name is passed as the visit argument.
			// Only a String result is accepted, so a list or a time on the right takes the
			// invalid-value path.
			Object val = VisitorCaller.visit(rightvisitor, (Ast)arg, id);
			if(val instanceof String == false)
				return scd.program.assure(false, "invalid value for title. ", n.getIToken());
			scd.program.title = (String)val;
			// The operator is kept with the value because title accepts any mode, unlike channel,
			// start and end.
			scd.program.titlemode = mode;
			return scd.program.assure(scd.program.title != null, "invalid value for title.", ((Ast)arg).getLeftIToken());
		}
		else
		if(id.equals("text")){
			if(scd.program.anytext != null)
				return scd.program.assure(false, "duplicate entry for text. ", n.getIToken());
			Object val = VisitorCaller.visit(rightvisitor, (Ast)arg, id);
			if(val instanceof String == false)
				return scd.program.assure(false, "invalid value for text. ", n.getIToken());
			// Same steps as title, filling anytext and anytextmode.
			scd.program.anytext = (String)val;
			scd.program.anytextmode = mode;
			return scd.program.assure(scd.program.anytext != null, "invalid value for text.", ((Ast)arg).getLeftIToken());
		}
		else
		if(id.equals("channel")){
			if(scd.program.channels != null)
				return scd.program.assure(false, "duplicate entry for channel list. ", n.getIToken());
			// Any mode other than 1 is refused, and the message names the expected operator '=='.
			if(mode != 1)
				return scd.program.assure(false, "invalid operation for channel list. expect '=='.", n.getIToken());
			Object rightValue = VisitorCaller.visit(rightvisitor, (Ast)arg, id);
			// A single string becomes a one-element list, e.g. channel == "x" stores {"x"}.
			if(rightValue instanceof String){
				scd.program.channels = new String[]{(String)rightValue};
			}
			else{
				if(rightValue instanceof LiteralArrayValue == false)
					return scd.program.assure(false, "expect entries in channel list are strings.", ((Ast)arg).getLeftIToken());
				LiteralArrayValue v = (LiteralArrayValue)rightValue;
				// A list joined with '&' (MODE_AND) is refused; only alternatives joined with '|'
				// are kept.
				if(v.mode != LiteralArrayValue.MODE_OR)
					return scd.program.assure(false, "expect entries in channel list combinated with '|'.", ((Ast)arg).getLeftIToken());
				scd.program.channels = ((LiteralArrayValue)rightValue).data.toArray(new String[0]);
				// Sorted in natural String order, so "b" | "a" | "c" is stored as {"a", "b", "c"}
				// whatever the source order.
				Arrays.sort(scd.program.channels);
			}
			return scd.program.assure(scd.program.channels != null, "invalid value for channel list.", ((Ast)arg).getLeftIToken());
		}
		else
		if(id.equals("start")){
			if(scd.program.starttime != null)
				return scd.program.assure(false, "duplicate entry for starttime. ", n.getIToken());
			// Only mode 8 passes, which the message calls '>='. The right side must then decode to
			// a LiteralDecoder.Time.
			if(mode != 8)
				return scd.program.assure(false, "invalid operation for starttime. expect '>='.", n.getIToken());
			Object rightValue = VisitorCaller.visit(rightvisitor, (Ast)arg, id);
			if(rightValue instanceof LiteralDecoder.Time){
				scd.program.starttime = (LiteralDecoder.Time)rightValue;
				return scd.program.assure(scd.program.starttime != null, "invalid value for starttime.", ((Ast)arg).getLeftIToken());
			}
			else
				return scd.program.assure(false, "value for starttime has to be a time.", ((Ast)arg).getLeftIToken());
		}
		else
		if(id.equals("end")){
			if(scd.program.endtime != null)
				return scd.program.assure(false, "duplicate entry for endttime. ", n.getIToken());
			// Only mode 6 passes, which the message calls '<='. Otherwise this mirrors start.
			if(mode != 6)
				return scd.program.assure(false, "invalid operation for endttime. expect '<='.", n.getIToken());
			Object rightValue = VisitorCaller.visit(rightvisitor, (Ast)arg, id);
			if(rightValue instanceof LiteralDecoder.Time){
				scd.program.endtime = (LiteralDecoder.Time)rightValue;
				return scd.program.assure(scd.program.endtime != null, "invalid value for endtime.", ((Ast)arg).getLeftIToken());
			}
			else
				return scd.program.assure(false, "value for endtime has to be a time.", ((Ast)arg).getLeftIToken());
		}
		else
			return scd.program.assure(false, "invalid reference. in simple conditions only 'title', 'channel', 'start' and 'end' are allowed.", ((Ast)arg).getLeftIToken());
	}

	@Override
	public Object visit(DateLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(TimeLiteral n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(AstToken n, Object arg) {
		return scd.program.assure(false, "in simple conditions no constant as left part of condition is allowed.", n.getIToken());
	}

	@Override
	public Object visit(MethodInvocation n, Object arg) {
		// Method calls and argument lists share one message.
		return scd.program.assure(false, "in simple conditions no method calls are allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(ArgumentList n, Object arg) {
		return scd.program.assure(false, "in simple conditions no method calls are allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(Expression n, Object arg) {
		// An Expression node is refused on the left, while the right decoder turns one into a list
		// of strings.
		return scd.program.assure(false, "in simple conditions no mass strings are allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(AndArrayBody n, Object arg) {
		// Array chains of either '&' or '|' form, first link or later link, are refused on the
		// left.
		return scd.program.assure(false, "in simple conditions no arrays as left part of condition is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(AndArrayFirst n, Object arg) {
		return scd.program.assure(false, "in simple conditions no arrays as left part of condition is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(OrArrayBody n, Object arg) {
		return scd.program.assure(false, "in simple conditions no arrays as left part of condition is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(OrArrayFirst n, Object arg) {
		return scd.program.assure(false, "in simple conditions no arrays as left part of condition is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(AddExpression n, Object arg) {
		// Arithmetic on the left is refused, even when its parts are references.
		return scd.program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(SubExpression n, Object arg) {
		return scd.program.assure(false, "in simple conditions no arithmethic is allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(EqualExpression n, Object arg) {
		// Comparison, negation, logical and bracket nodes cannot serve as a left operand; each is
		// refused with a message naming the construct.
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(LessThanExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(LessOrEqualExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(GreaterThanExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(GreaterOrEqualExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(RegExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ContainsExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(SndLikeExpression n, Object arg) {
		return scd.program.assure(false, "unexpected compare expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(NotExpression n, Object arg) {
		return scd.program.assure(false, "in simple conditions not's are not allowed.", n.getLeftIToken());
	}

	@Override
	public Object visit(ConditionalAndExpression n, Object arg) {
		return scd.program.assure(false, "unexpected && expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ConditionalOrExpression n, Object arg) {
		return scd.program.assure(false, "unexpected || expression.", n.getLeftIToken());
	}

	@Override
	public Object visit(ClaspedConditionalExpression n, Object arg) {
		return scd.program.assure(false, "unexpected () expression.", n.getLeftIToken());
	}

}
