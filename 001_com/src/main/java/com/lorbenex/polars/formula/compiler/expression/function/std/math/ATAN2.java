/*
 * Compiles ATAN2 for two numbers into a call to Math.atan2, with the first argument as y and the
 * second as x. The constructor wraps both arguments in casts to double so generateCall can always
 * use the double descriptor. The null check on the first argument runs before the second is
 * evaluated, and the result type is always nullable double.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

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

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constant;
import static io.airlift.bytecode.ParameterizedType.type;

@StandardFunction(StdFunction.ATAN2)
public class ATAN2 extends CallFunction {

    public ATAN2(RowExpression... arguments) {
        super(arguments);
        // The cast keeps nullability: a null or nullable argument becomes NULLABLE_DOUBLE, any
        // other becomes DOUBLE.
        arguments[0] = StdFunction.CAST.call(arguments[0],
                constant(DataTypes.isNullOrNullable(arguments[0].getType()) ?
                        DataTypes.NULLABLE_DOUBLE.toString() : DataTypes.DOUBLE.toString()));
        arguments[1] = StdFunction.CAST.call(arguments[1],
                constant(DataTypes.isNullOrNullable(arguments[1].getType()) ?
                        DataTypes.NULLABLE_DOUBLE.toString() : DataTypes.DOUBLE.toString()));
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2,
                this.wrongArgSizeMessage(arguments.length, new int[]{2}));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isNumber(arguments[0].getType()),
                this.wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
        Preconditions.checkArgument(DataTypes.isNumber(arguments[1].getType()),
                this.wrongArgTypeMessage(1, arguments[1].getType(), "Number"));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled here, but the second's code is emitted only inside the
        // branch taken when the first is not null.
        BytecodeNode first = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(this.arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // A null first value is popped and 0.0 pushed with wasNull left set, skipping the second
        // argument. A null second pops both values, top first. Otherwise atan2 takes y then x from
        // the stack, so ATAN2(1, 1) is about 0.785, a quarter of pi.
        return new BytecodeBlock().
                append(first).
                append(new IfStatement().
                        condition(wasNull).
                        ifTrue(new BytecodeBlock().
                                pop(this.arguments[0].getPrimitiveType()).
                                pushJavaDefault(double.class)).
                        ifFalse(new BytecodeBlock().
                                append(second).
                                append(new IfStatement().
                                        condition(wasNull).
                                        ifTrue(new BytecodeBlock().
                                                pop(this.arguments[1].getPrimitiveType()).
                                                pop(this.arguments[0].getPrimitiveType()).
                                                pushJavaDefault(double.class)).
                                        ifFalse(new BytecodeBlock().
                                                invokeStatic(type(Math.class), "atan2",
                                                        type(double.class), type(double.class), type(double.class))))));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable double even when both inputs are plain numbers.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }
}
