/*
 * Shared base for period formulas that turn a date value into a long period number. The
 * constructor reads the period kind from a numeric constant in the second argument, using a
 * code-to-kind table. It also picks a nullable or plain long result type from the first argument.
 * A subclass must set function before compilation; generateCall then compiles the first argument
 * and calls that method on PeriodDateFunctionHelper by name, guarded by the null flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.formula.utils.PeriodDateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Method;

/**
 * 周期函数基类
 */
abstract class BasicPeriodDate extends CallFunction {
    protected final DateFunctionType type;
    /**
     * Set by subclasses after this constructor returns; if it is still null, generateCall throws
     * instead of emitting code.
     */
    protected Method function;

    /**
     * Maps the integer code in the second argument to its kind; getDateFunctionType rejects any
     * code outside 0 to 14.
     */
    static Int2ObjectMap<DateFunctionType> allowedTypes = new Int2ObjectLinkedOpenHashMap<>();

    static {
        allowedTypes.put(0, DateFunctionType.PERIOD_YEAR);
        allowedTypes.put(1, DateFunctionType.PERIOD_WEEK);
        allowedTypes.put(2, DateFunctionType.PERIOD_MONTH);
        allowedTypes.put(3, DateFunctionType.PERIOD_QUARTER);
        allowedTypes.put(4, DateFunctionType.PERIOD_DAY);
        allowedTypes.put(5, DateFunctionType.PERIOD_DAY_OF_MONTH);
        allowedTypes.put(6, DateFunctionType.PERIOD_DAY_OF_YEAR);
        allowedTypes.put(7, DateFunctionType.PERIOD_DAY_OF_WEEK);
        allowedTypes.put(8, DateFunctionType.PERIOD_WEEK_OF_WEEK);
        allowedTypes.put(9, DateFunctionType.PERIOD_ISOWEEK_OF_YEAR);
        allowedTypes.put(10, DateFunctionType.PERIOD_MONTH_OF_YEAR);
        allowedTypes.put(11, DateFunctionType.PERIOD_QUARTER_OF_YEAR);
        allowedTypes.put(12, DateFunctionType.PERIOD_YEAR_OF_YEAR);
        allowedTypes.put(13, DateFunctionType.PERIOD_DAY_OF_QUARTER);
        allowedTypes.put(14, DateFunctionType.PERIOD_WEEK_OF_YEAR);
    }

    protected BasicPeriodDate(RowExpression... arguments) {
        super(arguments);
        // At least two arguments are required, and arguments[1] must be a numeric constant, for
        // example 3 gives PERIOD_QUARTER.
        type = getDateFunctionType(arguments[1]);
        // A kind from the table that is not of kind PERIOD still fails here, at construction
        // rather than at compile time.
        Preconditions.checkArgument(type.getType() == DateFunctionType.Type.PERIOD, "only DateFunctionType.Type#PERIOD allowed");
        // Only the nullability of the date argument decides the result type; the period code has
        // no effect on it.
        this.returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
    }

    protected DateFunctionType getDateFunctionType(RowExpression argument) {
        Preconditions.checkArgument(argument instanceof ConstantExpression && argument.getType().isNumber());
        // intValue truncates, so a fractional constant such as 4.7 selects code 4, PERIOD_DAY.
        int value = ((Number) ((ConstantExpression) argument).getValue()).intValue();
        if (allowedTypes.containsKey(value)) {
            return allowedTypes.get(value);
        } else {
            throw new IllegalArgumentException("invalid period function type: " + value);
        }
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);
        if (this.function == null) {
            throw new IllegalArgumentException("DateFunctionType is illegal");
        }
        // Both branches must leave one long on the stack. On null, the date value is popped by its
        // own primitive type and 0L is pushed. Otherwise the value goes to the static helper named
        // by function, called as taking a long and returning a long.
        return new BytecodeBlock()
                .append(arg)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .push(0L))
                        .ifFalse(new BytecodeBlock()
                                .invokeStatic(PeriodDateFunctionHelper.class, function.getName(), long.class, long.class)));
    }


}
