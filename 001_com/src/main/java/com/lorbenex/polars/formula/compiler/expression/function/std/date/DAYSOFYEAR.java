/*
 * Returns 365 or 366 for a year. The constructor normalises the single argument so that
 * generateCall always passes an int year to run. A number is cast to INT and used as the year
 * itself. Any other type is cast to DATE and wrapped in ExtractYear. A null year skips run and
 * yields the int default.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction( StdFunction.DAYSOFYEAR )
public class DAYSOFYEAR extends CallFunction {

    public DAYSOFYEAR(RowExpression... arguments) {
        super( arguments );
        // Replaces arguments[0] in the varargs array given to the constructor. For example, a
        // number such as 2024 is treated as the year directly and gives 366.
        if (DataTypes.isNumber( arguments[0].getType() )) {
            arguments[0] = StdFunctionUtils.castTypeWithSameAttribute( arguments[0], DataTypes.INT );
        } else {
            arguments[0] = new ExtractDates.ExtractYear( StdFunctionUtils.castTypeWithSameAttribute( arguments[0], DataTypes.DATE ) );
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument( arguments.length == 1, wrongArgSizeMessage( arguments.length, 1 ) );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile( arguments[0], context );
        return new BytecodeBlock().append( year ).append(
                new IfStatement().condition( context.getWasNull() ).ifTrue(
                        new BytecodeBlock().pop( arguments[0].getPrimitiveType() ).pushJavaDefault( int.class ) ).ifFalse(
                        new BytecodeBlock().invokeStatic( getClass(), "run", int.class, int.class ) ) );
    }

    @UsedByGeneratedCode
    public static int run(int year) {
        // Gregorian leap-year test. For example, 2024 gives 366, 2100 (divisible by 100 but not
        // 400) gives 365, and 2000 gives 366.
        return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0) ? 366 : 365;
    }
}
