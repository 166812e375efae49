/*
 * Compiles the @format_date formula call, which turns a date or timestamp argument into a UTF8
 * string in one of a fixed set of layouts. The constructor resolves the constant layout string to
 * a helper Method through patternMap, checks the argument count and, for week layouts, reads an
 * optional mode. generateCall then emits bytecode that evaluates the date, turns a null date into
 * a null result and otherwise calls the helper by name. A final check replaces the result with the
 * return type's default when the error flag is set.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.Date2UTF8FunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能 格式化日期
 * 时间类型：
 * 1.下列的EXCEL格式化已有对应的公式函数
 * "yyyy" -> UTF8_YEAR
 * "yyyy-q" -> UTF8_YEAR_QUARTER
 * "yyyy-qq" -> UTF8_YEAR_QUARTER
 * "yyyy-mm" -> UTF8_YEAR_MONTH
 * "yyyy-MM" -> UTF8_YEAR_MONTH
 * "yyyy-ww" -> UTF8_YEAR_WEEK_RANGE
 * "yyyy-ww (mm/dd-mm/dd)" -> UTF8_YEAR_WEEK_RANGE
 * "yyyy-ww (MM/dd-MM/dd)" -> UTF8_YEAR_WEEK_RANGE
 * "yyyy-mm-dd" -> UTF8_YEAR_MONTH_DAY
 * "yyyy-MM-dd" -> UTF8_YEAR_MONTH_DAY
 * "yyyy-mm-dd hh" -> UTF8_YEAR_MONTH_DAY_HOUR
 * "yyyy-MM-dd hh" -> UTF8_YEAR_MONTH_DAY_HOUR
 * "yyyy-mm-dd hh:mm" -> UTF8_YEAR_MONTH_DAY_HOUR_MINUTE
 * "yyyy-MM-dd hh:mm" -> UTF8_YEAR_MONTH_DAY_HOUR_MINUTE
 * "yyyy-mm-dd hh:mm:ss" -> UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND
 * "yyyy-MM-dd hh:mm:ss" -> UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND
 * "mm-dd" -> UTF8_MONTH_DAY
 * "MM-dd" -> UTF8_MONTH_DAY
 *
 * @see Date2UTF8FunctionHelper
 */

@FunctionName("@format_date")
public class EXCEL_FORMAT_DATE extends AbstractBuiltinFunction {

    /**
     * Helper picked from patternMap for this call's layout; only its name is used when the call is
     * emitted.
     */
    private final Method method;
    //week模式，仅用于ww格式：6表示周日为一周的开始，其余为周一
    private final int mode;
    /**
     * Exact, case-sensitive lookup from layout string to helper, filled only in the static block
     * below. A key such as "YYYY" or "yyyy-m" is absent and is rejected by the constructor; "mm"
     * and "MM" keys map to the same helper.
     */
    private static final Map<String, Method> patternMap = new HashMap<>();

    static {
        patternMap.put("yyyy", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR));
        patternMap.put("yyyy-q", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_QUARTER));
        patternMap.put("yyyy-qq", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_QUARTER));
        patternMap.put("yyyy-mm", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH));
        patternMap.put("yyyy-MM", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH));
        // All three week keys map to UTF8_YEAR_WEEK_RANGE, so the bracketed range text in a key
        // does not change which helper runs.
        patternMap.put("yyyy-ww", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_WEEK_RANGE));
        patternMap.put("yyyy-ww (mm/dd-mm/dd)", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_WEEK_RANGE));
        patternMap.put("yyyy-ww (MM/dd-MM/dd)", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_WEEK_RANGE));
        patternMap.put("yyyy-mm-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY));
        patternMap.put("yyyy-MM-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY));
        patternMap.put("yyyy-mm-dd hh", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR));
        patternMap.put("yyyy-MM-dd hh", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR));
        patternMap.put("yyyy-mm-dd hh:mm", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE));
        patternMap.put("yyyy-MM-dd hh:mm", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE));
        patternMap.put("yyyy-mm-dd hh:mm:ss", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
        patternMap.put("yyyy-MM-dd hh:mm:ss", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
        patternMap.put("mm-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_MONTH_DAY));
        patternMap.put("MM-dd", Date2UTF8FunctionHelper.getMethod(DateFunctionType.UTF8_MONTH_DAY));
    }

    /**
     * The layout must be a ConstantExpression holding a String; anything else, or a string not in
     * patternMap, throws IllegalArgumentException before any code is generated.
     */
    public EXCEL_FORMAT_DATE(RowExpression... arguments) {
        super(arguments);
        if (arguments[0] instanceof ConstantExpression) {
            String key = (String) ((ConstantExpression) arguments[0]).getValue();
            this.method = patternMap.get(key);
            if (method == null) {
                throw new IllegalArgumentException("key: " + key + " is error");
            }
            // Only layouts containing "ww" accept a third argument, the week mode; for example
            // ("yyyy-mm", d, 6) fails the exactly-2 check.
            if (key.contains("ww")) {
                Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
            } else {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
            }
            if (arguments.length == 3) {
                // The third argument is read as a constant Integer; generateCall only
                // distinguishes 6 from any other value.
                this.mode = (Integer) ((ConstantExpression) arguments[2]).getValue();
            } else {
                // Default used when no mode is given; with two arguments generateCall passes no
                // week start, so this value is not read there.
                this.mode = 3;
            }
            // The date is wrapped in a timestamp cast so the compiled value is the long that the
            // helper methods take.
            arguments[1] = RowExpressions.castTimestamp(arguments[1]);
            // Errable input yields an errable nullable string; otherwise the result is only
            // nullable, because a null date gives null.
            this.returnType = this.isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : HiDataTypes.NULLABLE_STRING;
        } else {
            throw new IllegalArgumentException("first argument: " + arguments[0].getClass() + " is error");
        }
    }

    /**
     * Leaves one UTF8String on the stack. The helper is resolved by method.getName() with a
     * signature fixed by the argument count: (long, DayOfWeek) for three arguments and (long)
     * otherwise. Date2UTF8FunctionHelper must therefore declare a static method of that name with
     * that parameter list.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        BytecodeNode date = rowExpressionCompiler.compile(this.arguments[1], compilerContext);
        BytecodeBlock ret = new BytecodeBlock();
        if (this.arguments.length == 3) {
            CallSiteBinder callSiteBinder = compilerContext.getCallSiteBinder();
            DayOfWeek dayOfWeek;
            // Mode 6 starts weeks on Sunday; any other value, such as 3 or 1, starts them on
            // Monday.
            if (this.mode == 6) {
                dayOfWeek = DayOfWeek.SUNDAY;
            } else {
                dayOfWeek = DayOfWeek.MONDAY;
            }
            // The date long is on the stack when wasNull is tested. The null branch pops it by the
            // argument's primitive type and pushes null in its place. The other branch pushes the
            // DayOfWeek constant, bound through the call site binder, as the helper's second
            // argument.
            ret.append(new BytecodeBlock()
                    .append(date)
                    .append(new IfStatement()
                            .condition(compilerContext.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(this.arguments[1].getPrimitiveType())
                                    .pushNull()).ifFalse(new BytecodeBlock()
                                    .append(ConstantBytecodeExpression.constant(callSiteBinder, dayOfWeek, DayOfWeek.class))
                                    .invokeStatic(Date2UTF8FunctionHelper.class, method.getName(), UTF8String.class, long.class, DayOfWeek.class))));
        } else {
            // Same null handling as the three-argument case, but the helper receives only the
            // timestamp.
            ret.append(new BytecodeBlock()
                    .append(date)
                    .append(new IfStatement()
                            .condition(compilerContext.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(this.arguments[1].getPrimitiveType())
                                    .pushNull()).ifFalse(new BytecodeBlock()
                                    .invokeStatic(Date2UTF8FunctionHelper.class, method.getName(), UTF8String.class, long.class))));
        }
        // If an error was flagged, the value left by the branches is dropped and the return type's
        // default is pushed, so exactly one value remains on the stack.
        return ret.append(new IfStatement("判断是否发生了错误")
                .condition(Variables.getWasErr(compilerContext))
                .ifTrue(new BytecodeBlock()
                        .setDescription("处理错误")
                        .append(Instruments.pop(this.returnType))
                        .append(Instruments.pushDefaultValue(this.returnType))));
    }
}
