/*
 * Implements spidernvl, which evaluates its arguments left to right and returns the first one that
 * is non-null and, for strings, also non-empty. All arguments are cast to one common return type,
 * so every path leaves the same primitive on the stack at a shared end label. If every argument is
 * null or empty, a default value is pushed with the was-null flag left set.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

/**
 * 返回第一个既不是空值也不是空字符串的参数，都为空时返回空值
 */
@FunctionName(value = "spidernvl", isStatic = true)
public class SpiderNVL extends CallFunction {
	public SpiderNVL(RowExpression... arguments) {
		super(arguments);
		int size = arguments.length;
		for (int i = 0; i < size; i++) {
			// returnType must already hold the common type from defineReturnType when this loop
			// runs. Casting each argument means the jump to the end label always carries one stack
			// shape.
			arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], returnType);
		}
	}

	@Override
	protected void checkArgSize(RowExpression... arguments) {
		// Any count of one or more is accepted; -1 marks the expected count as unbounded in the
		// message.
		Preconditions.checkArgument(arguments.length != 0, wrongArgSizeMessage(arguments.length, -1));
	}


	@Override
	protected void defineReturnType(RowExpression... arguments) {
		DataType result;
		try {
			// If every argument has the NULL type the result becomes STRING. Types that
			// autoCastType rejects as incompatible also fall back to STRING.
			result = DataTypes.autoCastType(Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new));
			result = result.equals(DataTypes.NULL) ? DataTypes.STRING : result;
		} catch (TypeNotCompatibleException e) {
			result = DataTypes.STRING;
		}
		returnType = result;
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		LabelNode endLabel = new LabelNode("end");
		BytecodeBlock ret = new BytecodeBlock().setDescription("NVL function");
		// The argument order sets priority. For example, with "", null and "x", the empty text is
		// popped with the flag set, null is popped, and "x" jumps to the end.
		for (RowExpression argument : arguments) {
			if (argument.getType().isString()) {
				// The value is duplicated before the equals test so one copy survives the
				// comparison and travels to the end label when not empty.
				ret.append(rowExpressionCompiler.compile(argument, context))
						.append(new IfStatement().condition(context.getWasNull())
								.ifTrue(new BytecodeBlock().pop(argument.getPrimitiveType()))
								.ifFalse(new BytecodeBlock().setDescription("文本不空的处理")
										.dup()
										.append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
										.invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
										.ifFalseGoto(endLabel).
												pop(argument.getPrimitiveType()).
												append(context.getWasNull().set(BytecodeExpressions.constantTrue())
												)));
			} else {
				ret.append(rowExpressionCompiler.compile(argument, context))
						.append(new IfStatement()
								.condition(context.getWasNull())
								.ifTrue(new BytecodeBlock().pop(argument.getPrimitiveType()))
								.ifFalse(new BytecodeBlock().gotoLabel(endLabel)));
			}
		}
		// Reached only when no argument jumped out. The Java default for the return's primitive
		// type is a placeholder, and the flag left set by the last null or empty argument marks
		// the result null.
		ret.pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).visitLabel(endLabel);
		return ret;
	}
}
