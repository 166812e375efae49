/*
 * Compiles a two-operand addition into JVM bytecode in which a null operand counts as zero.
 * checkAndCastType picks the result type from the operand types. getOpCode turns that result type
 * into the add instruction. generateCall emits both operands and then that instruction, checking
 * and clearing the context's shared wasNull flag after each operand.
 */
package com.lorbenex.polars.bi.formula.spider.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic.ArithmeticFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "spideradd", isStatic = true)
public class SpiderAddFunction extends ArithmeticFunction {
    public SpiderAddFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("+", arguments[0], arguments[1]);
    }

    @Override
    protected DataType checkAndCastType(DataType arg1, DataType arg2) {
        DataType ret = null;
        // Two null operands still get a type, nullable double, so an all-null addition gets a type
        // instead of going through the checks below.
        if (DataTypes.isNull(arg1) && DataTypes.isNull(arg2)) {
             return DataTypes.NULLABLE_DOUBLE;

        }
        // Nullability spreads: if either side is null or nullable, the chosen type is the nullable
        // variant, e.g. nullable long plus int gives NULLABLE_LONG.
        boolean isNullable = DataTypes.isNullOrNullable(arg1) || DataTypes.isNullOrNullable(arg2);

        // Double and float both widen to double, and everything else, int included, becomes long,
        // which is why getOpCode only needs DADD and LADD.
        if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
            ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        } else {
            ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        }
        return ret;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // After each operand is pushed, a set wasNull flag means its value stands for null. That
        // value is popped, the primitive default (0 or 0.0) is pushed and the flag is cleared, so
        // null + 5 computes 0 + 5 = 5. The add step itself never sets wasNull.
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
        // Chooses the instruction from returnType, not from the operand types; any other return
        // type throws a RuntimeException while compiling.
        if (DataTypes.isDouble(returnType)) {
            return OpCode.DADD;
        } else {
            if (DataTypes.isLong(returnType)) {
                //short int long都用OpCode.LADD直接相加
                return OpCode.LADD;
            } else {
                throw new RuntimeException("返回类型有误");
            }
        }
    }
}
