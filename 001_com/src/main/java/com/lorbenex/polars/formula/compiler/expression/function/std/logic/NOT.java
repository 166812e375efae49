/*
 * Compiles the formula function NOT into bytecode that negates one boolean argument and passes a
 * null through. generateCall emits the argument's code, which leaves its value on the stack and
 * the context's wasNull flag to branch on.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@StandardFunction(StdFunction.NOT)
public class NOT extends CallFunction {
	public NOT(RowExpression... arguments) {
		super(arguments);
	}

	@Override
	protected void checkArgSize(RowExpression... arguments) {
		Preconditions.checkArgument(arguments.length == 1, this.wrongArgSizeMessage(arguments.length, new int[]{1}));
	}

	@Override
	protected void checkArgType(RowExpression... arguments) {
		Preconditions.checkArgument(DataTypes.isBool(arguments[0].getType()), this.wrongArgTypeMessage(0, arguments[0].getType(), "Bool"));
	}

	@Override
	protected void defineReturnType(RowExpression... arguments) {
		// The result type copies the argument type, so a nullable Bool stays nullable and a plain
		// Bool stays plain.
		this.returnType = arguments[0].getType();
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		BytecodeNode child = rowExpressionCompiler.compile(this.arguments[0], context);
		LabelNode trueLabel = new LabelNode("true");
		LabelNode endLabel = new LabelNode("end");
		// On null the value is popped and false is pushed only as a placeholder, with wasNull
		// still set so the result reads as null. Otherwise ifTrueGoto consumes the value: true
		// jumps to push false, false falls through to push true, so NOT(true) yields false.
		return new BytecodeBlock().setDescription("Not " + this.arguments[0].getType().getName()).append(child).append(new IfStatement().
				condition(context.getWasNull()).
				ifTrue(new BytecodeBlock().
						pop(this.arguments[0].getPrimitiveType()).
						pushJavaDefault(boolean.class)).
				ifFalse(new BytecodeBlock().
						ifTrueGoto(trueLabel).
						push(true).
						gotoLabel(endLabel).
						visitLabel(trueLabel).
						push(false).
						visitLabel(endLabel)));
	}
}
