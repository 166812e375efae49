/*
 * Provides one-argument date functions that return an int count of days. The shared constructor
 * checks the argument count, wraps the argument in a date cast and sets the return type. The
 * shared generateCall emits code that evaluates the argument, routes its error and null outcomes
 * through OutlierBytecodeBlock's handling, and then calls a static run(long). Each nested subclass
 * only adds its @FunctionName and its own static run. DaysOfMonth and DaysOfQuarter forward to the
 * standard DAYSOFMONTH and DAYSOFQUARTER helpers, while DaysOfYear computes the year length itself
 * from the Gregorian leap-year rule.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAYSOFMONTH;
import com.lorbenex.polars.formula.compiler.expression.function.std.date.DAYSOFQUARTER;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

public abstract class DaysFunctionBase extends AbstractBuiltinFunction {
    public DaysFunctionBase(RowExpression... arguments) {
        super(arguments);
        // Exactly one argument is accepted, and it is wrapped in a date cast so the generated code
        // can hand it to run(long) as a long.
        Preconditions.checkArgument(this.arguments.length == 1, "expect 1 parameters but found " + this.arguments.length);
        this.arguments[0] = RowExpressions.castDate(this.arguments[0]);
        this.returnType = returnType(HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // run is looked up on getClass(), which is the concrete subclass, with the signature int
        // run(long). Every subclass therefore has to declare its own static method with exactly
        // that shape for the generated call to resolve.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0().ifErrorHappen().defaultStrategy()
                .handleNull().ifWasNull().returnNullStrategy(arguments)
                .append(new BytecodeBlock()
                        .invokeStatic(getClass(), "run", int.class, long.class)
                ).visitEnd();
    }

    @FunctionName("daysofmonth")
    public static class DaysOfMonth extends DaysFunctionBase {
        public DaysOfMonth(RowExpression... arguments) {
            super(arguments);
        }

        @UsedByGeneratedCode
        public static int run(long date) {
            return DAYSOFMONTH.run(date);
        }
    }

    @FunctionName("daysofquarter")
    public static class DaysOfQuarter extends DaysFunctionBase {
        public DaysOfQuarter(RowExpression... arguments) {
            super(arguments);
        }

        @UsedByGeneratedCode
        public static int run(long date) {
            return DAYSOFQUARTER.run(date);
        }
    }

    @FunctionName("daysofyear")
    public static class DaysOfYear extends DaysFunctionBase {
        public DaysOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @UsedByGeneratedCode
        public static int run(long date) {
            // Gregorian leap test: a year divisible by 4 is a leap year unless it is divisible by
            // 100, but it is a leap year again if it is divisible by 400. So 2024 gives 366, 1900
            // passes the first test but fails the 400 test and gives 365, and 2000 gives 366.
            int year = DateFunctionHelper.getYear(date);
            // The two low bits are zero exactly when the year is a multiple of 4, including
            // negative years in two's complement, so this matches year % 4 == 0.
            int yearMod4 = year & 3;
            if (yearMod4 == 0) {
                int yearMod100 = year % 100;
                if (yearMod100 != 0) {
                    return 366;
                } else {
                    if (year % 400 == 0) {
                        return 366;
                    } else {
                        return 365;
                    }
                }
            }
            return 365;
        }
    }
}
