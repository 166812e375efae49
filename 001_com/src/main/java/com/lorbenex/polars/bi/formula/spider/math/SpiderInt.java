/*
 * Compiles an INT formula that rounds a double down with Math.floor, so -2.5 becomes -3.0, unlike
 * SpiderFloor, which truncates toward zero. The Math method is named by the inherited
 * callMethodName field, which must be non-null when generateCall runs.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

/**
 * INT，通过Math.floor向下取整
 */
@FunctionName(value = "spiderint", isStatic = true)
public class SpiderInt extends SpiderSingleParameterMathFunction {

	public SpiderInt(RowExpression... arguments) {
		super(arguments);
	}


	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		Preconditions.checkArgument(callMethodName != null, "SingleParameterMathFun callMethodName is null");
		BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
		// A null argument is swapped for its primitive type's default and wasNull stays set, so
		// the result remains null. Only non-null values reach the Math call.
		return new BytecodeBlock().append(child)
				.append(
						new IfStatement()
								.condition(context.getWasNull())
								.ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(arguments[0].getPrimitiveType()))
								.ifFalse(new BytecodeBlock().invokeStatic(ParameterizedType.type(Math.class),
										callMethodName,
										ParameterizedType.type(double.class),
										ParameterizedType.type(double.class))
								)
				);
	}


	@Override
	protected String callMethodName() {
		return "floor";
	}


}
