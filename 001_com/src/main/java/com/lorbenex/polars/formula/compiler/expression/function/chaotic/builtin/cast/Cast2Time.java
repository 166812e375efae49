/*
 * Casts an argument to time by first wrapping it in a date cast and then relabelling the result as
 * TIME. generateCall emits only the wrapped argument's bytecode, so no further conversion runs.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "@cast2time", isStatic = true)
public class Cast2Time extends CallFunction {

    public Cast2Time(RowExpression argument) {
        super(argument);
        // The replacement must come before the type checks below, which read the date-cast
        // expression's type rather than the original argument's.
        arguments[0] = RowExpressions.castDate(arguments[0]);
        // A non-nullable, non-NULL type yields TIME; a nullable or NULL type yields NULLABLE_TIME.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.TIME;
        } else {
            this.returnType = DataTypes.NULLABLE_TIME;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        return rowExpressionCompiler.compile(arguments[0], context);
    }

    @Override
    public String toStringDeprecated() {
        // Prints the date-cast argument alone when its type already equals the result type, and
        // otherwise with a "(time)" prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(time)", arguments[0]);
        }
    }
}
