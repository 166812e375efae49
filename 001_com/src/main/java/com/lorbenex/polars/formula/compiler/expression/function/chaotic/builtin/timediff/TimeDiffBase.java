/*
 * Builds the compiled form of the date-difference formula functions, one nested subclass per unit,
 * all sharing one code-generation routine. Each subclass supplies only the name of a static helper
 * on DateFunctionHelper and, in its constructor, its result type. The shared constructor checks
 * that there are exactly two arguments and wraps both in date casts. generateCall evaluates both
 * arguments in order, replaces any null date with a timestamp captured when the function object
 * was constructed, and passes both values to the named helper, which takes two longs and returns a
 * long.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.timediff;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.Date;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantLong;

public abstract class TimeDiffBase extends BuiltinFunction {

    /**
     * Epoch milliseconds taken once in the constructor. It is baked into the generated bytecode as
     * a constant, so every row evaluated by the compiled code sees the same "now" rather than the
     * time of evaluation.
     */
    private long now;

    /**
     * Rejects any argument count other than two before the casts, because the casts index
     * positions 0 and 1 directly. The argument array is modified in place, so later type and
     * primitive-type lookups see the cast expressions.
     */
    TimeDiffBase(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "TimeDiffFunction need 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        arguments[1] = RowExpressions.castDate(arguments[1]);
        now = new Date().getTime();
    }

    /**
     * Must return the exact name of a static method on DateFunctionHelper with signature
     * long(long, long), since generateCall resolves it by name through invokeStatic.
     */
    abstract String getMethodName();

    @Override
    public String toStringDeprecated() {
        // Drops the first eight characters of the helper name, which strips the shared "timeDiff"
        // prefix: "timeDiffYear" becomes "Year".
        return FunctionUtils.formatCall(getMethodName().substring(8), arguments);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        return new BytecodeBlock()
                .append(first)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(constantFalse())).pop(arguments[0].getPrimitiveType()).append(constantLong(now))))
                .append(second)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(constantFalse())).pop(arguments[1].getPrimitiveType()).append(constantLong(now))))
                .invokeStatic(DateFunctionHelper.class, getMethodName(), long.class, long.class, long.class);
    }

    @FunctionName("@timediff_year")
    public static class Year extends TimeDiffBase {

        public Year(RowExpression... arguments) {
            super(arguments);
            // Only Year makes its result type depend on the first argument's nullability, which is
            // read after the constructor has replaced it with a date cast. The other units always
            // report LONG.
            returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffYear";
        }
    }

    @FunctionName("@timediff_season")
    public static class Season extends TimeDiffBase {

        public Season(RowExpression... arguments) {
            super(arguments);
            // Same pattern as the other non-Year units: the result type is fixed LONG whatever the
            // argument types.
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffSeason";
        }
    }

    @FunctionName("@timediff_month")
    public static class Month extends TimeDiffBase {

        public Month(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffMonth";
        }
    }

    @FunctionName("@timediff_week")
    public static class Week extends TimeDiffBase {

        public Week(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffWeek";
        }
    }

    @FunctionName("@timediff_day")
    public static class Day extends TimeDiffBase {

        public Day(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffDay";
        }
    }

    @FunctionName("@timediff_hour")
    public static class Hour extends TimeDiffBase {

        public Hour(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffHour";
        }
    }

    @FunctionName("@timediff_minute")
    public static class Minute extends TimeDiffBase {

        public Minute(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffMinute";
        }
    }

    @FunctionName("@timediff_second")
    public static class Second extends TimeDiffBase {
        public Second(RowExpression... arguments) {
            super(arguments);
            returnType = DataTypes.LONG;
        }

        @Override
        String getMethodName() {
            return "timeDiffSecond";
        }
    }


}
