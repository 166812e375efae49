/*
 * Compiles a two-argument numeric subtraction, registered as biMinusTimeFunction, into JVM
 * bytecode. checkAndCastType picks the result type from the operand types. generateCall emits code
 * that evaluates both operands, turns a null operand into zero and subtracts. getOpCode chooses
 * the subtraction instruction from returnType, which must already hold a numeric type it accepts.
 */
package com.lorbenex.formula;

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

@FunctionName("biMinusTimeFunction")
public class BiMinusTimeFunction extends ArithmeticFunction {

    public BiMinusTimeFunction(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * A NULL type on either side gives NULL, and non-numbers are rejected. Equal base types keep
     * that type, made nullable if either side is nullable, so INT and NULLABLE_INT give
     * NULLABLE_INT. Otherwise any double or float widens to DOUBLE, any long to LONG, and anything
     * else to INT, so FLOAT minus INT is DOUBLE.
     */
    @Override
    protected DataType checkAndCastType(DataType arg1, DataType arg2) {
        DataType ret = null;
        if (!DataTypes.isNull(arg1) && !DataTypes.isNull(arg2)) {
            if (!DataTypes.isNumber(arg1) || !DataTypes.isNumber(arg2)) {
                throw new UnsupportedOperationException("减法不支持类型: " + arg1 + " " + arg2);
            } else {

                boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
                if (DataTypes.unwrapNullable(arg1).equals(DataTypes.unwrapNullable(arg2))) {
                    if (isNullable) {
                        ret = DataTypes.createNullable(DataTypes.unwrapNullable(arg1));
                    } else {
                        ret = DataTypes.unwrapNullable(arg1);
                    }
                } else if (!DataTypes.isDouble(arg1) && !DataTypes.isDouble(arg2)) {
                    if (!DataTypes.isFloat(arg1) && !DataTypes.isFloat(arg2)) {
                        if (!DataTypes.isLong(arg1) && !DataTypes.isLong(arg2)) {
                            ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
                        } else {
                            ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
                        }
                    } else {
                        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
                    }
                } else {
                    ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
                }

                return ret;



            }
        } else {
            return DataTypes.NULL;
        }
    }
    /**
     * Stack order matters: left is pushed first, then right, so the instruction computes left
     * minus right. After each operand the context's wasNull value is checked, and when it is set
     * the operand is popped and replaced by the int default 0, so a null operand counts as zero.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        return new BytecodeBlock().append(left)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(this.arguments[0].getPrimitiveType()).pushJavaDefault(Integer.TYPE))).append(new BytecodeBlock().append(right)
                        .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(this.arguments[1].getPrimitiveType()).pushJavaDefault(Integer.TYPE))))
                .append(this.getOpCode());
    }

    /**
     * Checks double, then long, then float, then int against returnType; a type that none of these
     * checks accept throws.
     */
    @Override
    protected OpCode getOpCode() {
        if (DataTypes.isDouble(this.returnType)) {
            return OpCode.DSUB;
        } else if (DataTypes.isLong(this.returnType)) {
            return OpCode.LSUB;
        } else if (DataTypes.isFloat(this.returnType)) {
            return OpCode.FSUB;
        } else if (DataTypes.isInt(this.returnType)) {
            return OpCode.ISUB;
        } else {
            throw new RuntimeException("返回类型有误");
        }
    }
}
