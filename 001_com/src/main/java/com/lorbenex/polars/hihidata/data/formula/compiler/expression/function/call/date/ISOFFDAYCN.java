/*
 * Implements ISOFFDAY.CN as a boolean. run maps a timestamp to a local date and, inside the
 * covered range, checks it against the loaded off-day list; outside that range it tests for
 * Saturday or Sunday.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * 功能 返回指定日期对应的节假日状态，按照中国的规定
 * ISOFFDAY.CN
 */
@FunctionName("ISOFFDAY.CN")
public class ISOFFDAYCN extends HolidayFunctionBase {

    /**
     * Exactly one argument is allowed; errable input widens the result to an errable nullable
     * bool.
     */
    public ISOFFDAYCN(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_BOOL : DataTypes.BOOL;
    }

    /**
     * The date is taken in the JVM default zone, so the same timestamp can fall on different days
     * on different hosts. Inside the inclusive range only list membership decides: an unlisted
     * weekend day returns false. LocalDate.toString gives yyyy-MM-dd, so list entries must use
     * that form to match.
     */
    @UsedByGeneratedCode
    @UsedByJNI
    public static boolean run(long timestamp) {
        LocalDate localDate = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate();
        if (localDate.compareTo(RECORD_START) >= 0 && localDate.compareTo(RECORD_END) <= 0) {
            return offDayMap.containsKey(localDate.toString());
        } else {
            return localDate.getDayOfWeek() == DayOfWeek.SATURDAY || localDate.getDayOfWeek() == DayOfWeek.SUNDAY;
        }
    }

    /**
     * Emits a static call to run(long) on the runtime class, after the base has loaded the
     * timestamp.
     */
    @Override
    protected BytecodeBlock appendAndInvoke(OutlierBytecodeBlock block) {
        return block.invokeStatic(this.getClass(), "run", boolean.class, long.class).visitEnd();
    }
}
