/*
 * Implements unary minus as double negation. The constructor rejects date and time inputs, wraps
 * the argument in a cast to double and fixes the result type as errable nullable double. Because
 * of that, generateCall can emit DNEG on a double in every case. Errors and nulls are passed on by
 * the default strategies of OutlierBytecodeBlock.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

@FunctionName("@negative")
public class EXCEL_UNARY_MINUS extends Function1Arg {

    public EXCEL_UNARY_MINUS(RowExpression... arguments) {
        super(arguments);
        RowExpression argument = arguments[0];
        if (HiDataTypes.isDateTime(argument.getType())) {
            // Refused at construction, before any code is generated; the message says date and
            // time types are not supported.
            throw new IllegalArgumentException("UNARY_MINUS不支持日期、时间类型.");
        }
        // Replacing the stored argument means toStringDeprecated and generateCall both work on the
        // cast expression, not the raw one.
        this.arguments[0] = RowExpressions.castDouble(argument);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatUnary("-", arguments[0]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        return new OutlierBytecodeBlock(context, compiler)
                .returnType(returnType)
                .registerParameters(arguments)
                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()
                .defaultStrategy()
                .append(OpCode.DNEG)
                .append(Utils.convertNegativeZero2PositiveZero())
                .visitEnd();
    }
}
