/*
 * Implements unary plus: the argument value passes through with no arithmetic, so all the
 * generated logic is about errors and nulls. Errors follow the default strategy of
 * OutlierBytecodeBlock. A null argument is replaced by a substitute chosen from the result type,
 * and the null flag is cleared, so +NULL yields a value rather than null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.sql.Date;

@FunctionName("@positive")
public class EXCEL_UNARY_ADD extends Function1Arg {

    public EXCEL_UNARY_ADD(RowExpression... arguments) {
        super(arguments);
        RowExpression arg = arguments[0];
        // Reuses the argument type as it is when isErrable() holds; otherwise the result type is
        // the argument type wrapped as nullable and then errable.
        this.returnType = isErrable() ? arg.getType() : HiDataTypes.createErrable(DataTypes.createNullable(arg.getType()));
    }

    /**
     * Epoch-millisecond constant pushed in place of a null argument when the result type is a
     * date-time.
     */
    private static final long START_MILLIS = new Date(-2208988800000L).getTime();

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatUnary("+", arguments[0]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        // Initialises the function's variables before building the block whose null branch writes
        // wasNull.
        initVariable(context);
        return new OutlierBytecodeBlock(context, compiler)
                .returnType(returnType)
                .registerParameters(arguments)
                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()
                .customStrategy(new BytecodeBlock()
                        .append(Instruments.pop(arguments[0].getType()))
                        .append(getNullValueRepr(context))
                        .append(wasNull.set(BytecodeExpressions.constantFalse())))
                .visitEnd();
    }

    /**
     * Picks the substitute by result type: a date-time gets START_MILLIS, a string gets the text
     * "0", and any other type gets its default from Instruments. Example: +NULL on a string
     * argument yields "0".
     */
    private BytecodeNode getNullValueRepr(CompilerContext context) {
        BytecodeNode nullValueRepr;
        if (DataTypes.isDateTime(returnType)) {
            nullValueRepr = BytecodeExpressions.constantLong(START_MILLIS);
        } else if (DataTypes.isString(returnType)) {
            nullValueRepr = ConstantBytecodeExpression.constant(context.getCallSiteBinder(), UTF8String.fromString("0"), UTF8String.class);
        } else {
            nullValueRepr = Instruments.pushDefaultValue(returnType);
        }
        return nullValueRepr;
    }
}
