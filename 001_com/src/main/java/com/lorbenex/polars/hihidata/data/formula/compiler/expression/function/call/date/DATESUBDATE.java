/*
 * Compiles datesubdate, the difference between two timestamps in a chosen unit. The constructor
 * reads the unit from a constant third argument and casts the first two arguments to timestamps.
 * generateCall maps the unit to a divisor in milliseconds and emits code that subtracts the second
 * timestamp from the first and divides the difference by that divisor.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.Constant;

/**
 * hihidata中的日期相减
 *
 */
@FunctionName("datesubdate")
public class DATESUBDATE extends AbstractBuiltinFunction {

    private final String unit;

    public DATESUBDATE(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        // The unit must be a string literal so that the divisor can be fixed when the call is
        // compiled.
        Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType() == DataTypes.STRING);
        // Lowercasing makes the unit case-insensitive, so "M" means minutes, the same as "m".
        this.unit = ((String) ((ConstantExpression) arguments[2]).getValue()).toLowerCase();
        // 参数1和2隐式转
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        arguments[1] = RowExpressions.castTimestamp(arguments[1]);
        returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_LONG : DataTypes.NULLABLE_LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        long divisor = 0L;
        if ("s".equals(unit)) {
            divisor = 1000L;
        }
        else if ("m".equals(unit)) {
            divisor = 60_000L;
        }
        else if ("h".equals(unit)) {
            divisor = 3_600_000L;
        }
        else if ("d".equals(unit)) {
            divisor = 86_400_000L;
        }
        else if ("w".equals(unit)) {
            divisor = 604800_000L;
        }
        else {
            // Any unrecognised unit falls back to days.
            divisor = 86_400_000L;
        }
        // LSUB computes the first argument minus the second, and LDIV truncates toward zero. In
        // days, a 47-hour gap gives 1 and a gap of -47 hours gives -1.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .returnNullLoad(0)
                .returnNullLoad(1)
                .append(OpCode.LSUB)
                .append(Constant.loadLong(divisor))
                .append(OpCode.LDIV)
                .visitEnd();
    }

}
