/*
 * Compiles multiplication into bytecode where a null operand makes the product zero. castArgType
 * rewrites an int-by-int call into casts to nullable double, and checkAndCastType derives the
 * result type. getOpCode maps that type to a multiply instruction. generateCall nests conditionals
 * on the shared wasNull flag so that the right operand and the multiply run only when the left
 * operand is not null.
 */
package com.lorbenex.polars.bi.formula.spider.arithmetic;

import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.ArithmeticFunction;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "spidermultiply", isStatic = true)
public class SpiderMultiplyFunction extends ArithmeticFunction {

    public SpiderMultiplyFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        //int * int-》 cast to double
        if (DataTypes.isInt(arguments[0].getType()) && DataTypes.isInt(arguments[1].getType())) {
            arguments[0] =
                    SpiderFunction.call(SpiderFunction.CAST, arguments[0],
                            RowExpressions.constant(DataTypes.NULLABLE_DOUBLE.toString()));
            arguments[1] =
                    SpiderFunction.call(SpiderFunction.CAST, arguments[1],
                            RowExpressions.constant(DataTypes.NULLABLE_DOUBLE.toString()));
        }
        return arguments;
    }

    @Override
    protected DataType checkAndCastType(DataType arg1, DataType arg2) {
        DataType ret = null;
        // A single NULL operand gives a NULL result type. Otherwise the order is double, float
        // (widened to double), long, then int.
        if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
            return DataTypes.NULL;
        }
        boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
        if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        } else {
            ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
        }
        return ret;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // If left is null, its value is swapped for its type's default, the flag is cleared and
        // that default is the result; the right operand is never evaluated on this path, so null *
        // x gives 0. If left is present but right is null, both values are popped (right first,
        // being on top), the right type's default is pushed and the flag is cleared, so x * null
        // also gives 0. Only when neither is null does the multiply run, e.g. 3 * 4 = 12.
        return new BytecodeBlock().append(left).
                append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(arguments[0].getPrimitiveType())
                        .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(false))))
                        .ifFalse(new BytecodeBlock().append(right).
                                append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(arguments[1].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(false)))
                                )
                                        .ifFalse(new BytecodeBlock().append(getOpCode())
                                        )))

                );
    }

    @Override
    protected OpCode getOpCode() {
        // Any return type other than double, long or int throws a RuntimeException while
        // compiling.
        if (DataTypes.isDouble(returnType)) {
            return OpCode.DMUL;
        } else {
            if (DataTypes.isLong(returnType)) {
                return OpCode.LMUL;
            } else if (DataTypes.isInt(returnType)) {
                return OpCode.IMUL;
            } else {
                throw new RuntimeException("返回类型有误");
            }
        }
    }
}
