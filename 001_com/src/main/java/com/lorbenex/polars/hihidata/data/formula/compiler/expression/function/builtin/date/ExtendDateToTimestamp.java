/*
 * Compiles an internal function that turns an extended date value into a timestamp by calling a
 * DateUtils conversion chosen from the value's type. The constructor requires an extended date
 * type and makes the result an errable timestamp when isErrable holds, and a nullable one
 * otherwise. COMBINE_DIF and DateSequence wrap their user-defined arguments in it. generateCall
 * loads the argument, applies the default error strategy and returns null on a null input. It then
 * invokes the conversion, pushing extra constants for year-period types.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.MonthDayType;
import com.lorbenex.polars.hihidata.data.type.YearMonthType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.hihidata.data.type.YearSeasonType;
import com.lorbenex.polars.hihidata.data.type.YearWeekType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeNode;

import java.lang.reflect.Method;

@FunctionName("@extenddate2timestamp")
public class ExtendDateToTimestamp extends Function1Arg {
    public ExtendDateToTimestamp(RowExpression... arguments) {
        super(arguments);
        DataType dataType = arguments[0].getType();
        Preconditions.checkArgument(dataType instanceof ErrableExtendedDateType, "expect extend date type, but got " + dataType.getName());
        // The result keeps the errable flag of the input, so errors can still flow through after
        // conversion.
        returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP : HiDataTypes.NULLABLE_TIMESTAMP;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext compilerContext) {
        OutlierBytecodeBlock builder = new OutlierBytecodeBlock(compilerContext, generator)
                .registerParameters(this.arguments[0])
                .returnType(this.returnType)
                .loadArg0().ifErrorHappen().defaultStrategy()
                .handleNull().ifWasNull().returnNullStrategy(this.arguments[0]);
        // Year-period conversion needs the type's start and step. They are pushed after the value
        // to match the (int, long, int) parameter order of yearPeriod2Timestamp.
        if (this.arguments[0].getType() instanceof YearPeriodType) {
            YearPeriodType p = (YearPeriodType) this.arguments[0].getType();
            builder.push(p.getStart()).push(p.getStep());
        }
        return builder.invokeStatic(getConvertMethod((ErrableExtendedDateType) this.arguments[0].getType())).visitEnd();
    }

    /**
     * The method is looked up by reflection, one conversion per supported type. Any other type,
     * such as a new extended date type, throws UnsupportedOperationException. A missing DateUtils
     * method is rethrown unchecked.
     */
    private static Method getConvertMethod(ErrableExtendedDateType type) {
        try {
            if (type instanceof YearWeekType) {
                return DateUtils.class.getMethod("yearWeek2Timestamp", int.class);
            } else if (type instanceof YearMonthType) {
                return DateUtils.class.getMethod("yearMonth2Timestamp", int.class);
            } else if (type instanceof YearSeasonType) {
                return DateUtils.class.getMethod("yearSeason2Timestamp", int.class);
            } else if (type instanceof MonthDayType) {
                return DateUtils.class.getMethod("monthDay2Timestamp", int.class);
            } else if (type instanceof YearPeriodType) {
                return DateUtils.class.getMethod("yearPeriod2Timestamp", int.class, long.class, int.class);
            } else {
                throw new UnsupportedOperationException(type.getName());
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
