/*
 * Returns the length of the month that contains a DateTime value. generateCall evaluates the
 * argument. If it was null, the value is popped and the int default is pushed; otherwise the long
 * goes to run. run decodes the year and month, then reads the month length from one of two tables,
 * chosen by the Gregorian leap-year rule.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction( StdFunction.DAYSOFMONTH )
public class DAYSOFMONTH extends CallFunction {

    /**
     * Month lengths for leap years, indexed by month minus one. Only February (index 1) differs
     * from MIN_MONTH_DAY.
     */
    private static final int MAX_MONTH_DAY[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int MIN_MONTH_DAY[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public DAYSOFMONTH(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument( arguments.length == 1, wrongArgSizeMessage( arguments.length, 1 ) );
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument( DataTypes.isDateTime( arguments[0].getType() ), wrongArgTypeMessage( 0, arguments[0].getType(), "DateTime" ) );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode time = rowExpressionCompiler.compile( arguments[0], context );
        return new BytecodeBlock().append( time ).append(
                new IfStatement().condition( context.getWasNull() ).ifTrue(
                        new BytecodeBlock().pop( arguments[0].getPrimitiveType() ).pushJavaDefault( int.class ) ).ifFalse(
                        new BytecodeBlock().invokeStatic( getClass(), "run", int.class, long.class ) ) );
    }

    @UsedByGeneratedCode
    public static int run(long millis) {
        // The table lookup requires decodeMonth to give 1 to 12. Any other value makes the array
        // index throw ArrayIndexOutOfBoundsException.
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay( millis );
        int year = DateCodeFunctionHelper.decodeYear( code );
        int month = DateCodeFunctionHelper.decodeMonth( code );

        // year & 3 == 0 tests divisibility by 4. For example, 1900 is divisible by 4 and by 100
        // but not by 400, so its February gets 28 days, while 2000 gets 29.
        return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0) ? MAX_MONTH_DAY[month - 1] : MIN_MONTH_DAY[month - 1];

    }
}
