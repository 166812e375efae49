/*
 * Passes a year, month and day, given as three ints, to LunarCalendarHelper.getLunarCalendar and
 * returns its String wrapped by UTF8String.fromString. generateCall evaluates the arguments left
 * to right and tests the null flag after each one. The first null stops evaluation, pops every
 * value already pushed, and pushes the UTF8String default. The return type is nullable whenever
 * any input type is null or nullable.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.LunarCalendarHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction( StdFunction.LUNAR )
public class LUNAR extends CallFunction {
	
    public LUNAR(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument( arguments.length == 3, wrongArgSizeMessage( arguments.length, 3 ) );
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Each argument must be of an int type. No range check on month or day happens here.
        Preconditions.checkArgument( arguments[0].getType().isInt(), wrongArgTypeMessage( 0, arguments[0].getType(), "Int" ) );
        Preconditions.checkArgument( arguments[1].getType().isInt(), wrongArgTypeMessage( 1, arguments[1].getType(), "Int" ) );
        Preconditions.checkArgument( arguments[2].getType().isInt(), wrongArgTypeMessage( 2, arguments[2].getType(), "Int" ) );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Only when all three argument types are neither null nor nullable is the result a plain
        // STRING. For example, a nullable month type alone makes the result NULLABLE_STRING.
        returnType = DataTypes.isNullOrNullable( arguments[0].getType() ) || DataTypes.isNullOrNullable( arguments[1].getType() ) || DataTypes.isNullOrNullable( arguments[2].getType() ) ? DataTypes.NULLABLE_STRING : DataTypes.STRING;
    }
    
	@Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile( arguments[0], context );
        BytecodeNode month = rowExpressionCompiler.compile( arguments[1], context );
        BytecodeNode day = rowExpressionCompiler.compile( arguments[2], context );

        BytecodeNode wasNull = context.getWasNull();

        // Each later argument's bytecode is appended only inside the previous one's not-null
        // branch. So a null year means month and day are never evaluated.
        return new BytecodeBlock().append( year ).append(
                new IfStatement().condition( wasNull ).ifTrue(
                        new BytecodeBlock().pop( arguments[0].getPrimitiveType() ).pushJavaDefault( UTF8String.class ) ).ifFalse(
                        new BytecodeBlock().append( month ).append(
                                new IfStatement().condition( wasNull ).ifTrue(
                                        new BytecodeBlock().pop( arguments[1].getPrimitiveType() ).pop( arguments[0].getPrimitiveType() ).pushJavaDefault( UTF8String.class ) ).ifFalse(
                                        new BytecodeBlock().append( day ).append(
                                                new IfStatement().condition( wasNull ).ifTrue(
                                                        new BytecodeBlock().pop( arguments[2].getPrimitiveType() ).pop( arguments[1].getPrimitiveType() ).pop( arguments[0].getPrimitiveType() ).pushJavaDefault( UTF8String.class ) ).ifFalse( new BytecodeBlock().invokeStatic( LunarCalendarHelper.class, "getLunarCalendar", String.class, int.class, int.class, int.class ).invokeStatic( UTF8String.class, "fromString", UTF8String.class, String.class ) ) ) ) ) ) );
    }
}
