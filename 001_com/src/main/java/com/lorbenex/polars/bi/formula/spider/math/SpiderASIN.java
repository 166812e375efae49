/*
 * Compiles the one-argument asin formula function into bytecode that returns the arcsine of a
 * double, or null when the value lies outside [-1, 1]. The argument checks require exactly one
 * argument, the argument is wrapped in a cast to double, and the result type is a nullable double.
 * generateCall emits the argument code, then two range checks built by the compare helpers, then a
 * static call to Math.asin. Null is signalled through the context's wasNull flag.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * ASIN，参数超出[-1, 1]时返回null
 */
@FunctionName(value = "bi_asin", isStatic = true)
public class SpiderASIN extends CallFunction {


	public SpiderASIN(RowExpression... arguments) {
		super(arguments);
	}

	@Override
	protected void checkArgSize(RowExpression... arguments) {
		Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
	}

	@Override
	protected RowExpression[] castArgType(RowExpression[] arguments) {
		// The cast keeps the argument's nullability attribute while forcing the value to double,
		// so the compare helpers and Math.asin operate on a double.
		return new RowExpression[]{
				StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE)
		};
	}

	@Override
	protected void defineReturnType(RowExpression... arguments) {
		this.returnType = DataTypes.NULLABLE_DOUBLE;
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		LabelNode nullLabel = new LabelNode("返回null值");
		LabelNode endLabel = new LabelNode("返回值");
		BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
		// A null argument is replaced by 0.0 and wasNull is cleared, so it falls through to
		// Math.asin and yields 0.0. Each range check dups the value because the compare helper
		// consumes both operands. For 1.5, the first check finds 1.5 > 1.0 and jumps to nullLabel
		// with the original still on the stack; there it is popped, 0.0 is pushed and wasNull is
		// set. Exactly 1.0 or -1.0 passes. NaN passes both checks and reaches Math.asin, which
		// returns NaN.
		return new BytecodeBlock().append(child)
				.append(
						new IfStatement()
								.condition(context.getWasNull())
								.ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(double.class)
										.append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
								.ifFalse(new BytecodeBlock()
										.dup(double.class)
										.append(rowExpressionCompiler.compile(new ConstantExpression(1.0, DataTypes.DOUBLE), context))
										.append(genNumberCompareBlockGt())
										.ifTrueGoto(nullLabel)
										.dup(double.class)
										.append(rowExpressionCompiler.compile(new ConstantExpression(-1.0, DataTypes.DOUBLE), context))
										.append(genNumberCompareBlockLt())
										.ifTrueGoto(nullLabel)
								)
				)
				.append(
						new BytecodeBlock()
								.invokeStatic(ParameterizedType.type(Math.class),
										"asin",
										ParameterizedType.type(double.class),
										ParameterizedType.type(double.class)
								)
								.gotoLabel(endLabel)
				)
				// return null
				.visitLabel(nullLabel)
				.pop(arguments[0].getPrimitiveType())
				.pushJavaDefault(double.class)
				.append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
				// return value
				.visitLabel(endLabel)
				;
	}


	/**
	 * Expects the value and then the bound on the stack, and leaves int 1 only when value > bound.
	 * DCMPL yields -1 for NaN, so NaN counts as not greater. For example, 1.0 against 1.0 gives 0,
	 * IFLE jumps, and 0 is pushed.
	 */
	protected BytecodeBlock genNumberCompareBlockGt() {
		BytecodeBlock doCompare = new BytecodeBlock();
		doCompare.append(OpCode.DCMPL);
		LabelNode noMatch = new LabelNode("no_match");
		LabelNode end = new LabelNode("end");
		doCompare.append(new JumpInstruction(OpCode.IFLE, noMatch))
				.push(true)
				.gotoLabel(end)
				.append(noMatch)
				.push(false)
				.visitLabel(end);
		return doCompare;
	}

	/**
	 * Leaves int 1 only when value < bound. DCMPG yields 1 for NaN, which the >= 0 jump treats as
	 * no match. For example, -1.0 against -1.0 gives 0, so 0 is pushed and the boundary value is
	 * accepted.
	 */
	protected BytecodeBlock genNumberCompareBlockLt() {
		BytecodeBlock doCompare = new BytecodeBlock();
		doCompare.append(OpCode.DCMPG);
		LabelNode noMatch = new LabelNode("no_match");
		LabelNode end = new LabelNode("end");
		doCompare.append(JumpInstruction.jumpIfIntGreaterThanOrEqualZero(noMatch))
				.push(true)
				.gotoLabel(end)
				.append(noMatch)
				.push(false)
				.visitLabel(end);
		return doCompare;
	}
}
