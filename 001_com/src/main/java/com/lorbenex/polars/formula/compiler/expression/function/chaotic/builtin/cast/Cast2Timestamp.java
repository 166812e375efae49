/*
 * Compiles a one-argument timestamp cast by handing the argument to the date-cast expression and
 * compiling that instead. The return type is a plain or a nullable timestamp, depending on the
 * argument's type.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "@cast2timestamp", isStatic = true)
public class Cast2Timestamp extends BuiltinFunction {
    public Cast2Timestamp(RowExpression argument) {
        super(argument);
        // The result can be non-nullable only if the argument is neither nullable nor the NULL
        // type, so a NULL literal or a nullable input gives a nullable timestamp.
        if (!DataTypes.isNullable(arguments[0].getType()) &&
                !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.TIMESTAMP;
        } else {
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // No bytecode of its own is emitted here; the castDate expression over the same argument
        // is compiled in the same context, so null handling comes from that expression.
        return rowExpressionCompiler.compile(RowExpressions.castDate(arguments[0]), context);
    }

    @Override
    public String toStringDeprecated() {
        // When the argument already has this cast's type, it prints as the bare argument with no
        // cast prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(timestamp)", arguments[0]);
        }
    }
}
