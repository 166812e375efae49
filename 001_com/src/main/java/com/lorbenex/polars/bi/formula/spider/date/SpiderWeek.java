/*
 * Compiles a week-number function over a date in two forms. With two arguments, the second serves
 * only as a null guard and the week is always computed by runF7. With three, the second is a
 * pattern string: "F1" selects runF1, "F7" selects runF7 on the first argument, and any other
 * value runs runF7 on the third argument instead. runF1 delegates to the helper's week-of-year,
 * while runF7 counts weeks from the week containing January 1 under its own rule.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderweek", isStatic = true)
public class SpiderWeek extends CallFunction {

    /**
     * Accepts 2 or 3 arguments and rejects any other count. The first argument is wrapped in a
     * date cast, and a second argument typed Null or Date is wrapped in a string cast, so the null
     * check and pattern comparison work on a string.
     */
    public SpiderWeek(RowExpression[] arguments){
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        returnType = DataTypes.NULLABLE_INT;
        if (DataTypes.isNull(arguments[1].getType()) || DataTypes.isDate(arguments[1].getType())) {
            arguments[1] = RowExpressions.castString(arguments[1]);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);

        LabelNode end = new LabelNode("end");
        LabelNode patternF7 = new LabelNode("patternF7");
        LabelNode patternDefault = new LabelNode("patternDefault");

        // Two-argument form: the second argument is evaluated first. If it is null, the result is
        // null (wasNull set, 0 pushed). Otherwise its value is discarded, and a null date is
        // replaced by the instant captured while this bytecode is generated; wasNull is then
        // cleared before runF7.
        if (arguments.length == 2) {
            BytecodeNode oriDate = rowExpressionCompiler.compile(arguments[1], context);
            return
                new BytecodeBlock()
                    .append(oriDate)
                    .append(
                        new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                            .pop(arguments[1].getPrimitiveType())
                            .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                            .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                            .gotoLabel(end)
                        )
                        .ifFalse(
                            new BytecodeBlock()
                                    .pop(arguments[1].getPrimitiveType())
                                    .append(date)
                                    .append(
                                            new IfStatement()
                                                .condition(context.getWasNull())
                                                .ifTrue(
                                                    new BytecodeBlock()
                                                        .pop(arguments[0].getPrimitiveType())
                                                        .push(System.currentTimeMillis())
                                                )
                                    )
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                    .invokeStatic(getClass(), "runF7", int.class, long.class)
                                    .gotoLabel(end)
                        )
                    )
                    .visitLabel(end)
            ;
        }else{
            // The pattern is kept in a temp variable because the equals call consumes it and the
            // F7 test needs it again.
            BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
            Variable patternValue = context.getScope().createTempVariable(arguments[1].getPrimitiveType());
            // The third argument is evaluated only when the pattern is neither F1 nor F7, and its
            // null flag is not tested before runF7.
            BytecodeNode dateFunc = rowExpressionCompiler.compile(arguments[2], context);
            // A null date, or a null pattern, pushes 0 with wasNull still true from that
            // evaluation, so the call yields null; on a null pattern both the pattern and the
            // already-evaluated date are popped. On the compare path the date sits beneath the
            // pattern and the constant. equals consumes the two strings and leaves the date for
            // runF1 or runF7, while the default path pops the date so the third argument's value
            // is passed instead.
            return
                new BytecodeBlock()
                    .append(date)
                    .append(
                            new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(
                                    new BytecodeBlock()
                                            .pop(arguments[0].getPrimitiveType())
                                            .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                            )
                            .ifFalse(
                                new BytecodeBlock()
                                .append(pattern)
                                .putVariable(patternValue)
                                .append(patternValue)
                                .append(
                                        new IfStatement()
                                        .condition(context.getWasNull())
                                        .ifTrue(
                                                new BytecodeBlock()
                                                    .pop(arguments[1].getPrimitiveType())
                                                    .pop(arguments[0].getPrimitiveType())
                                                    .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                                        )
                                        .ifFalse(
                                            new BytecodeBlock()
                                                    .append(rowExpressionCompiler.compile(new ConstantExpression("F1", DataTypes.STRING), context))
                                                    .invokeStatic(getClass(), "equals", boolean.class, arguments[1].getPrimitiveType(), UTF8String.class)
                                                    .ifFalseGoto(patternF7)
                                                    .invokeStatic(getClass(), "runF1", int.class, long.class)
                                                    .gotoLabel(end)
                                                    .visitLabel(patternF7)
                                                    .append(patternValue)
                                                    .append(rowExpressionCompiler.compile(new ConstantExpression("F7", DataTypes.STRING), context))
                                                    .invokeStatic(getClass(), "equals", boolean.class, arguments[1].getPrimitiveType(), UTF8String.class)
                                                    .ifFalseGoto(patternDefault)
                                                    .invokeStatic(getClass(), "runF7", int.class, long.class)
                                                    .gotoLabel(end)
                                                    .visitLabel(patternDefault)
                                                    .pop(arguments[0].getPrimitiveType())
                                                    .append(dateFunc)
                                                    .invokeStatic(getClass(), "runF7", int.class, long.class)
                                                    .visitLabel(end)
                                        )
                                )
                            )
                    )
                ;
        }
    }

    /**
     * Static bridge for generated code that compares with UTF8String.equals. s must not be null,
     * and the three-argument path ensures this by null-checking the pattern first.
     */
    public static boolean equals(UTF8String s, UTF8String s1) {
        return s.equals(s1);
    }

    /**
     * F1 mode: week of year as the helper defines it for the configured first day of week.
     */
    @UsedByGeneratedCode
    public static int runF1(long l){
        return DateFunctionHelper.getWeekOfYear(l, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    /**
     * A date whose week begins before January 1 (the week straddling the new year) is numbered
     * from the previous year's first week. Any other date counts from the week that contains
     * January 1 of its own year. In both cases 1 is added only when that reference year starts
     * exactly on a week start.
     */
    @UsedByGeneratedCode
    public static int runF7(long l){
        long weekStartMillis = DateFunctionHelper.truncWeek(l, FormulaProperties.FIRST_DAY_OF_WEEK);
        long yearStartMillis = DateFunctionHelper.truncYear(l);
        long lastYearStartMillis, lastYearWeekStartMillis;
        // True only for a week that begins in the previous year.
        if(weekStartMillis < yearStartMillis){
            // Stepping back one day (86400000 ms, which fits in an int) from this year's start
            // lands on December 31, so truncYear yields the previous year's start.
            lastYearStartMillis = DateFunctionHelper.truncYear(yearStartMillis - (24 * 60 * 60 * 1000));
            lastYearWeekStartMillis = DateFunctionHelper.truncWeek(lastYearStartMillis, FormulaProperties.FIRST_DAY_OF_WEEK);
            // When the previous year began exactly on a week start, its first week counts one
            // higher; otherwise the raw difference is returned.
            if(lastYearWeekStartMillis == lastYearStartMillis){
                return (int)DateFunctionHelper.weekDiff(lastYearWeekStartMillis, weekStartMillis) + 1;
            }else{
                return (int)DateFunctionHelper.weekDiff(lastYearWeekStartMillis, weekStartMillis);
            }
        }else{
            // Same rule for dates within this year: measure from the start of the week containing
            // January 1, adding 1 only when January 1 is that week's first day.
            lastYearWeekStartMillis = DateFunctionHelper.truncWeek(yearStartMillis, FormulaProperties.FIRST_DAY_OF_WEEK);
            if(lastYearWeekStartMillis == yearStartMillis){
                return (int)DateFunctionHelper.weekDiff(lastYearWeekStartMillis, weekStartMillis) + 1;
            }else{
                return (int)DateFunctionHelper.weekDiff(lastYearWeekStartMillis, weekStartMillis);
            }
        }
    }

}
