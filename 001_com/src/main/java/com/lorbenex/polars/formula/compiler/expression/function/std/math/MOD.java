/*
 * Compiles the formula function mod(x, y) into JVM bytecode that leaves the floating-point
 * remainder of x divided by y. The constructor casts both arguments to DOUBLE, and the
 * CallFunction hooks require exactly two numeric arguments. generateCall emits the dividend and
 * checks the shared wasNull flag. Only a non-null dividend leads to emitting and checking the
 * divisor. When both are present, DREM computes the remainder; a null on either side yields 0.0
 * with wasNull still set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;

/**
 * Description: mod(x,y)
 */
@StandardFunction(StdFunction.MOD)
public class MOD extends CallFunction {
    /**
     * Both operands are cast to DOUBLE so DREM, which works on two doubles, can be applied without
     * further conversion.
     */
    public MOD(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments are required; mod(x) or mod(x, y, z) is rejected here.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because a null dividend or divisor makes the whole result null.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operand nodes are built up front, but the divisor code is placed only inside the
        // non-null branch of the dividend, so it runs only when the dividend is present.
        BytecodeNode dividend = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode Divisor = rowExpressionCompiler.compile(arguments[1], context);

        BytecodeNode wasNull = context.getWasNull();

        // DREM follows Java's % for doubles: the sign comes from the dividend, so mod(7.5, 2)
        // gives 1.5 and mod(-7, 3) gives -1.0. A zero divisor produces NaN rather than an
        // exception. When the divisor is null, both operands are popped before 0.0 is pushed.
        return new BytecodeBlock()
                .append(dividend)
                .append(new IfStatement()
                                .condition(wasNull) // 被除数 null 时返回 default ，非null时计算
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                )
                                .ifFalse(new BytecodeBlock()
                                        .append(Divisor)
                                        .append(new IfStatement()
                                                        .condition(wasNull) // 除数 null 时返回 default ，非null时计算
                                                        .ifTrue(new BytecodeBlock()
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(double.class)
                                                        )
                                                        .ifFalse(new BytecodeBlock()
                                                                .append(OpCode.DREM)  //compute mod(dividend, divisor)
                                                        )
                                        )
                                )
                );
    }
}
