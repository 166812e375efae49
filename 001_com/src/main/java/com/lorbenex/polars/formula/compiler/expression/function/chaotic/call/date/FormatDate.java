/*
 * Implements a formula function that formats a date as a UTF8 string in one of a fixed set of
 * patterns. The pattern must be a constant first argument. The constructor resolves the pattern
 * once to a helper Method, checks the argument count, and for the week pattern reads an optional
 * constant mode. Generated code casts the second argument to a date, evaluates it, and emits a
 * static call to the resolved helper, adding a bound DayOfWeek when there are three arguments. A
 * null date yields a null string.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.Date2UTF8FunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;

/**
 * 支持的模式：
 * <br> yyyy-q
 * <br> yyyy-mm
 * <br> yyyy-ww
 * <br> yyyy-mm-dd
 * <br> yyyy-mm-dd hh
 * <br> yyyy-mm-dd hh:mm
 * <br> yyyy-mm-dd hh:mm:ss
 * <br> mm-dd
 *
 */

@FunctionName("@format_date")
public class FormatDate extends CallFunction {

    /**
     * Maps each pattern text to its formatting method; it is filled once in the static block and
     * only read after that.
     */
    private static final Map<String, Method> patternMap;
    private final Method method;
    /**
     * Week mode taken from the optional third argument, defaulting to 3; it is read only when
     * there are three arguments, where 6 selects Sunday and any other value selects Monday as the
     * first day of the week.
     */
    private final int mode;

    static {
        patternMap = new HashMap<>();
        patternMap.put("yyyy-q", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_QUARTER));
        patternMap.put("yyyy-mm", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH));
        patternMap.put("yyyy-ww", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_ISO_WEEK));
        patternMap.put("yyyy-mm-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY));
        patternMap.put("yyyy-mm-dd hh", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR));
        patternMap.put("yyyy-mm-dd hh:mm", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE));
        patternMap.put("yyyy-mm-dd hh:mm:ss", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
        patternMap.put("mm-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_MONTH_DAY));
    }

    public FormatDate(RowExpression... arguments) {
        super(arguments);
        // A pattern that is not constant is rejected with IllegalArgumentException, since the
        // method has to be chosen in this constructor.
        if (arguments[0] instanceof ConstantExpression) {
            String key = (String)((ConstantExpression) arguments[0]).getValue();
            method = patternMap.get(key);
            if (method == null) {
                throw new UnsupportedOperationException("pattern: " + key);
            }
            // Only "yyyy-ww" accepts the third mode argument; every other pattern takes exactly
            // the pattern and the date.
            if (key.equals("yyyy-ww")) {
                Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
            } else {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
            }
            if (arguments.length == 3) {
                // The third argument must be a constant holding an Integer, or this cast throws.
                mode = (int) ((ConstantExpression) arguments[2]).getValue();
            } else {
                mode = 3;
            }
            this.returnType = DataTypes.NULLABLE_STRING;
        } else {
            throw new IllegalArgumentException("first argument: " + arguments[0].getClass() + " is error");
        }
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The date cast happens here, not in the constructor, and it replaces the entry in the
        // arguments array.
        arguments[1] = RowExpressions.castDate(arguments[1]);
        BytecodeNode date = rowExpressionCompiler.compile(arguments[1], context);
        if (arguments.length == 3) {
            CallSiteBinder callSiteBinder = context.getCallSiteBinder();
            DayOfWeek dayOfWeek;
            if (mode == 6) {
                dayOfWeek  = DayOfWeek.SUNDAY;
            } else {
                dayOfWeek = DayOfWeek.MONDAY;
            }
            // The DayOfWeek is embedded as a constant through the call site binder and passed
            // after the date. On a null date, the value is popped and null is pushed with wasNull
            // left set, so the null propagates.
            return new BytecodeBlock().append(date)
                    .append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType()).pushNull())
                            .ifFalse(new BytecodeBlock().append(ConstantBytecodeExpression.constant(callSiteBinder, dayOfWeek, DayOfWeek.class)).invokeStatic(Date2UTF8FunctionHelper.class, method.getName(), UTF8String.class, long.class, DayOfWeek.class)));
        } else {
            // The helper is called by name on Date2UTF8FunctionHelper with a (long) to UTF8String
            // signature, so every mapped Method must be a static method of that class with that
            // shape.
            return new BytecodeBlock().append(date).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType()).pushNull())
                    .ifFalse(new BytecodeBlock().invokeStatic(Date2UTF8FunctionHelper.class, method.getName(), UTF8String.class, long.class)));
        }
    }

}
