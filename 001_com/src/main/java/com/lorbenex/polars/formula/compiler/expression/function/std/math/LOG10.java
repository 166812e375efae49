/*
 * Compiles the formula function log10, the base-10 logarithm of its single numeric argument, into
 * JVM bytecode. The constructor casts the argument to DOUBLE, and the CallFunction hooks require
 * exactly one numeric argument. generateCall emits the argument followed by a branch on the
 * context's wasNull flag. A null argument is replaced by 0.0 with the flag still set; otherwise
 * Math.log(x) is divided by Math.log(10.0) with DDIV.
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

/**
 * Description:  log10
 */
@StandardFunction(StdFunction.LOG10)
public class LOG10 extends CallFunction {
    /**
     * Only index 0 is cast to DOUBLE, which is enough because checkArgSize allows exactly one
     * argument; the cast lets the value go straight into Math.log(double).
     */
    public LOG10(RowExpression... arguments) {
        super(arguments);
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any count other than one, including zero, is rejected with a message naming 1 as the
        // expected count.
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Rejects a non-numeric argument and reports its index, so the double cast above
            // always starts from a number type.
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because a null argument produces a null result instead of a
        // logarithm.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both branches leave exactly one double on the stack: either the default 0.0 after
        // popping the null operand, or ln(x) / ln(10). For example, x = 1000 gives 6.908 / 2.303 =
        // 3.0.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement()
                                .condition(context.getWasNull()) // null 时返回 default ，非null时计算
                                .ifTrue(new BytecodeBlock()
                                        .setDescription("log \u5355\u4e2a\u53c2\u6570\u4e14\u4e3a\u7a7a")
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                )
                                .ifFalse(new BytecodeBlock().setDescription("log \u5355\u4e2a\u53c2\u6570\u4e14\u4e0d\u7a7a")
                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class)) //  LOG e
                                        .push(10.0)
                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class)) //  LOG 10
                                        .append(OpCode.DDIV)) //  LOG expression / LOG base

                );
    }

}
