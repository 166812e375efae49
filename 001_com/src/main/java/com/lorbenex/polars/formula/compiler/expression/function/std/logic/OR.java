/*
 * Compiles the formula function OR over one or more Bool arguments with three-valued logic: any
 * true gives true, otherwise any null gives null, otherwise false. checkArgType validates the
 * types and records whether any is nullable, and defineReturnType turns that flag into a nullable
 * or plain Bool, so it relies on checkArgType having run first. generateCall keeps one running
 * boolean on the stack and a temporary lastIsNull across arguments, and jumps to one shared exit
 * at the first non-null true.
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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

@StandardFunction(StdFunction.OR)
public class OR extends CallFunction {
	/**
	 * Set by checkArgType when any argument type is nullable; read only by defineReturnType.
	 */
	private boolean isNullable = false;

	public OR(RowExpression... arguments) {
		super(arguments);
	}

	@Override
	protected void checkArgSize(RowExpression... arguments) {
		Preconditions.checkArgument(arguments.length >= 1, this.wrongArgSizeMessage(arguments.length, "more than zero"));
	}

	@Override
	protected void checkArgType(RowExpression... arguments) {
		for (int i = 0; i < arguments.length; i++) {
			Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()), this.wrongArgTypeMessage(i, arguments[i].getType(), "Bool"));
			this.isNullable = this.isNullable || DataTypes.isNullable(arguments[i].getType());
		}
	}

	@Override
	protected void defineReturnType(RowExpression... arguments) {
		this.returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		// Records whether any argument so far was null; each check reads wasNull right after that
		// argument's code.
		Variable lastIsNull = context.getScope().createTempVariable(boolean.class);
		LabelNode trueEnd = new LabelNode();
		LabelNode allEnd = new LabelNode();
		BytecodeBlock ret = new BytecodeBlock();
		BytecodeNode wasNull = context.getWasNull();
		int size = this.arguments.length;
		for (int i = 0; i < size; i++) {
			BytecodeNode arg = rowExpressionCompiler.compile(this.arguments[i], context);
			if (i == 0) {
				ret.append(arg).
						append(new IfStatement().condition(wasNull).
								ifTrue(new BytecodeBlock().append(lastIsNull.set(constantTrue()))).
								ifFalse(new BytecodeBlock().
										ifTrueGoto(trueEnd).
										push(false).
										append(lastIsNull.set(constantFalse()))));
				continue;
			}
			// Each later argument first drops the running boolean. A non-null true jumps out; a
			// non-null false after an earlier null pushes a placeholder and sets wasNull again, so
			// OR(null, false) is null.
			ret.pop(boolean.class).append(arg).append(new IfStatement().
					condition(lastIsNull).
					ifTrue(new BytecodeBlock().append(new IfStatement().
							condition(wasNull).
							ifFalse(new BytecodeBlock().
									ifTrueGoto(trueEnd).
									pushJavaDefault(boolean.class).
									append(lastIsNull.set(constantTrue())).
									append(context.getWasNull().set(constantTrue()))))).
					ifFalse(new BytecodeBlock().append(new IfStatement().
							condition(wasNull).
							ifTrue(new BytecodeBlock().append(lastIsNull.set(constantTrue()))).
							ifFalse(new BytecodeBlock().
									ifTrueGoto(trueEnd).
									push(false)))));
		}
		// Falling through means no true was seen; the true exit pushes true and clears wasNull, so
		// OR(null, true) is true, not null.
		ret.gotoLabel(allEnd).
				visitLabel(trueEnd).
				push(true).
				append(context.getWasNull().set(constantFalse())).
				visitLabel(allEnd);
		return ret;
	}
}
