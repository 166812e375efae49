/*
 * Compiles subtraction into bytecode in which a null operand value counts as zero.
 * checkAndCastType derives the result type, and getOpCode maps it to one of four subtract
 * instructions. generateCall emits left, right and that instruction, reading and clearing the
 * shared wasNull flag after each operand.
 */
package com.lorbenex.polars.bi.formula.spider.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.ArithmeticFunction;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "spiderminus", isStatic = true)
public class SpiderMinusFunction extends ArithmeticFunction {
    public SpiderMinusFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected DataType checkAndCastType(DataType arg1, DataType arg2) {
        DataType ret = null;
        // Unlike addition, a single NULL operand makes the whole result type NULL, with no
        // widening.
        if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
            return DataTypes.NULL;
        }

        // Only isNullable is checked here, because a plain NULL side has already returned above.
        boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
        // Equal unwrapped types keep their own type: int minus nullable int gives nullable int,
        // and float minus float stays float, which is why getOpCode also handles FSUB and ISUB.
        if (DataTypes.unwrapNullable(arg1).equals(DataTypes.unwrapNullable(arg2))) {
            if (isNullable) {
                ret = DataTypes.createNullable(DataTypes.unwrapNullable(arg1));
            } else {
                ret = DataTypes.unwrapNullable(arg1);
            }
        } else {

            // Mixed types widen in the order double, then float (which still widens to double),
            // then long. Anything else falls back to int.
            if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
                ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
            } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
                ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
            } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
                ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
            } else {
                ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
            }
        }

        return ret;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // A value whose wasNull flag is set is popped and replaced by its primitive default, and
        // then the flag is cleared, so 7 - null computes 7 - 0 = 7. Left is pushed before right,
        // so the subtract instruction computes left minus right.
        return new BytecodeBlock().append(left).
                append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(arguments[0].getPrimitiveType())
                        .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(false)))))
                .append(new BytecodeBlock().append(right).
                        append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                                .pop(arguments[1].getPrimitiveType())
                                .pushJavaDefault(arguments[1].getPrimitiveType())
                                .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(false)))))
                        .append(getOpCode()));
    }

    @Override
    protected OpCode getOpCode() {
        // Any return type other than double, long, float or int throws a RuntimeException while
        // compiling.
        if (DataTypes.isDouble(returnType)) {
            return OpCode.DSUB;
        } else {
            if (DataTypes.isLong(returnType)) {
                return OpCode.LSUB;
            } else if (DataTypes.isFloat(returnType)) {
                return OpCode.FSUB;
            } else if (DataTypes.isInt(returnType)) {
                return OpCode.ISUB;
            } else {
                throw new RuntimeException("返回类型有误");
            }
        }
    }
}
