/*
 * Compiles the @period_rate function, which computes the change rate (current - previous) /
 * previous, straight to bytecode. The constructor casts both values to double, and generateCall
 * picks one of two generators by whether the previous value's type can carry an error. Both
 * generators evaluate previous first and run current's code only when previous is not null. Each
 * keeps previous in a temporary so it can be reused after current is pushed. A previous value of
 * zero raises a divide-by-zero error in place of a rate.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.VariableInstruction;

@FunctionName("@period_rate")
public class HiPeriodRate extends Function2Arg {
	/**
	 * The result type is fixed as errable and nullable whatever the inputs, because a zero
	 * previous value turns into an error and a null previous value into null.
	 */
	public HiPeriodRate(RowExpression... rowExpressions) {
		super(rowExpressions);
		arguments[0] = RowExpressions.castDouble(rowExpressions[0]);//上期值
		arguments[1] = RowExpressions.castDouble(rowExpressions[1]);//当前值
		returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
	}

	/**
	 * initVariable runs before either variant builds code that reads wasNull, wasErr and
	 * errorCode. Only the first argument's type is checked; current's type does not affect the
	 * choice.
	 */
	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
		initVariable(compilerContext);
		if (HiDataTypes.isErrable(arguments[0].getType())) {
			return calculateRateWithError(compilerContext, rowExpressionCompiler);
		} else {
			return calculateRateWithoutError(compilerContext, rowExpressionCompiler);
		}
	}

	/**
	 * A null previous value gives null without evaluating current. A previous value of 0.0 gives a
	 * divide-by-zero error instead of a rate; otherwise a null current value gives null.
	 */
	private BytecodeNode calculateRateWithoutError(CompilerContext compilerContext, RowExpressionCompiler rowExpressionCompiler) {
		// Both nodes are built here, but only previous's code is emitted unconditionally;
		// current's code is placed inside the not-null branch.
		BytecodeNode previous = rowExpressionCompiler.compile(arguments[0], compilerContext);//上期值
		BytecodeNode current = rowExpressionCompiler.compile(arguments[1], compilerContext);//当前值

		// previousValue lets previous be used twice after current is on the stack: DSUB computes
		// current minus previous, and previousValue is then pushed again for DDIV. For previous 80
		// and current 100 the result is (100 - 80) / 80 = 0.25.
		Variable previousValue = compilerContext.getScope().createTempVariable(double.class);

		//(当前值 - 上期值) / 上期值
		return new BytecodeBlock().setDescription("同比环比计算")
				.append(previous)
				.append(new IfStatement().condition(wasNull)
						.ifTrue(new BytecodeBlock().pop(double.class).pushJavaDefault(double.class))
						.ifFalse(new BytecodeBlock()
								.append(VariableInstruction.storeVariable(previousValue))
								.append(current)
								.append(new BytecodeBlock()
										.append(new IfStatement()
												.condition(BytecodeExpressions.equal(previousValue, BytecodeExpressions.constantDouble(0.0)))
												.ifTrue(new BytecodeBlock().pop(double.class).pushJavaDefault(double.class)
														.append(setWasNull(false))//上期值为0 返回除0错误
														.append(div0Error()))
												.ifFalse(new BytecodeBlock()
														.append(previousValue)
														.append(OpCode.DSUB)
														.append(previousValue)
														.append(OpCode.DDIV))))));
	}

	/**
	 * A null previous value still short-circuits before anything else. Otherwise previous's error
	 * code is captured into a temporary before current runs, so the code can be written back into
	 * errorCode later.
	 */
	private BytecodeNode calculateRateWithError(CompilerContext compilerContext, RowExpressionCompiler rowExpressionCompiler) {
		BytecodeNode previous = rowExpressionCompiler.compile(arguments[0], compilerContext);//上期值
		BytecodeNode current = rowExpressionCompiler.compile(arguments[1], compilerContext);//当前值

		// Zero here means previous had no error. Any other value is restored as the result's
		// error, but only when current did not itself fail.
		Variable previousErrorCode = compilerContext.getScope().createTempVariable(int.class);

		Variable previousValue = compilerContext.getScope().createTempVariable(double.class);

		// Precedence is: null previous gives null, then an error in current, then an error in
		// previous, then zero previous gives divide-by-zero, and otherwise the rate, null when
		// current is null. The int error code sits above the double, so it is stored first.
		return new BytecodeBlock()
				.setDescription("同比环比计算")
				.append(previous)
				.append(new IfStatement().condition(wasNull)
						.ifTrue(new BytecodeBlock().pop(double.class).pushJavaDefault(double.class))
						.ifFalse(new BytecodeBlock()
								.append(errorCode).putVariable(previousErrorCode)
								.append(VariableInstruction.storeVariable(previousValue))
								.append(current)
								.append(new IfStatement().condition(wasErr)//当前值错误
										.ifTrue(new BytecodeBlock().pop(double.class).pushJavaDefault(double.class))
										.ifFalse(new IfStatement()
												.condition(BytecodeExpressions.notEqual(previousErrorCode, BytecodeExpressions.constantInt(0)))//上期值错误
												.ifTrue(new BytecodeBlock()
														.pop(double.class).pushJavaDefault(double.class)
														.append(errorCode.set(previousErrorCode))
														.append(setWasError(true)))
												.ifFalse(new BytecodeBlock()
														.append(new IfStatement()
																.condition(BytecodeExpressions.equal(previousValue, BytecodeExpressions.constantDouble(0.0)))
																.ifTrue(new BytecodeBlock()
																		.pop(double.class).pushJavaDefault(double.class)
																		.append(setWasNull(false))
																		.append(div0Error()))
																.ifFalse(new BytecodeBlock()
																		.append(previousValue)
																		.append(OpCode.DSUB)
																		.append(previousValue)
																		.append(OpCode.DDIV))))))));
	}
}
