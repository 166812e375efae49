/*
 * Implements NETWORKDAYS.CN, which counts working days between two timestamps. Inside a recorded
 * date range it uses a holiday calendar; outside that range it counts weekends only. The
 * constructor fixes the argument and result types, and appendAndInvoke emits bytecode that calls
 * the static run. run takes the inclusive day count and subtracts the off days found by offDays.
 * Two arguments give an int day count; a third constant bool gives a double, which when false
 * becomes fractional days trimmed by the clock times at both ends.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.HolidayFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

@FunctionName("NETWORKDAYS.CN")
public class NETWORKDAYSCN extends HolidayFunctionBase {
    /**
     * Milliseconds in a day, 24*60*60*1000; used to get from the end time to the next midnight.
     */
    static long MILLIS_PER_DAY = 86400000;
    /**
     * A double so that dividing by it keeps fractional hours, e.g. 5400000 ms gives 1.5.
     */
    static double MILLS_PER_HOUR = 3600000.0;
    public NETWORKDAYSCN(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length ==2||arguments.length ==3,
                "expect 2 or 3 parameters but found " + arguments.length);
        arguments[0]=RowExpressions.castTimestamp(arguments[0]);
        arguments[1]=RowExpressions.castTimestamp(arguments[1]);
        if (arguments.length==3){
            Preconditions.checkArgument(arguments[2] instanceof ConstantExpression,"parameter [%s] is not a constant",arguments[2]);
            Preconditions.checkArgument(arguments[2].getType().isBool(),"parameter [%s] is not a bool",arguments[2]);
            // The third argument only switches run between a whole count and fractional days, so
            // the type is double whatever its value; the two-argument form gets an int.
            returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_DOUBLE : HiDataTypes.DOUBLE;
        }else {
            returnType=isErrable() ? HiDataTypes.ERRABLE_NULLABLE_INT:HiDataTypes.INT;
        }
    }

    @UsedByGeneratedCode
    @UsedByJNI
    public static double run(long start,long end,boolean returnInt){
        // Records that the ends came in reverse order so the result can be negated at the end;
        // from here on run works with start <= end.
        boolean minus= false;
        // Swaps start and end in place with three XORs, which needs no temporary.
        if (start>end){
            start^=end;
            end^=start;
            start^=end;
            minus=true;
        }
        // Dates are taken in the JVM's default time zone, so the same instants can fall on
        // different calendar days on hosts set to other zones.
        LocalDate startDate = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate endDate = Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate();
        // In integer mode a single calendar day counts as one day without consulting the calendar.
        if (startDate.compareTo(endDate)==0&&returnInt){
            return 1;
        }
        // Inclusive count: a Monday to the Friday of the same week is 4 + 1 = 5 days.
        int days = (int) ChronoUnit.DAYS.between(startDate, endDate) + 1;
        int offDays = offDays(startDate,endDate);
        int workDay = days-offDays;
        if (returnInt){
            return minus?-workDay:workDay;
        }
        // 算小时
        double workHour=workDay*24;
        //0点
        boolean isStartOff = ISOFFDAYCN.run(start);
        // On a working start day, the hours already gone since that day's start are not worked; a
        // 06:00 start removes 6 hours.
        if (!isStartOff){
            long truncDayMillis = start - DateFunctionHelper.truncDay(start);
            workHour-= truncDayMillis/MILLS_PER_HOUR;
        }
        boolean isEndOff = ISOFFDAYCN.run(end);
        //24点
        if (!isEndOff){
            // Hours left from end to the next midnight, that is truncated day plus one day minus
            // end; an 18:00 end gives 6 hours.
            long  truncDayMillis =  DateFunctionHelper.truncDay(end) - end + MILLIS_PER_DAY;
            workHour-=truncDayMillis/MILLS_PER_HOUR;
        }
        // Worked example: Monday 06:00 to Tuesday 18:00, both working days, gives 48 - 6 - 6 = 36
        // hours, returned as 1.5 days.
        return minus?-workHour/24:workHour/24;
    }

    /**
     * Splits the inclusive span against RECORD_START..RECORD_END and sums the parts. Parts outside
     * the range count weekends only through weekendDayBetween, and the part inside counts off days
     * from offDayMap. Both bounds are inclusive, hence the plusDays(-1) and plusDays(1) edges.
     */
    private static int offDays(LocalDate start,LocalDate end){
        //区间与记录范围不重叠
        if (end.compareTo(RECORD_START)<0||start.compareTo(RECORD_END)>0){
            return  HolidayFunctionHelper.weekendDayBetween(start,end);
        }

        //start<record.start&&end<=record.end
        if (start.compareTo(RECORD_START)<0&&end.compareTo(RECORD_END)<=0){
            return HolidayFunctionHelper.weekendDayBetween(start,RECORD_START.plusDays(-1))+HolidayFunctionHelper.offDayWithHoliday(RECORD_START,end,offDayMap);
        }

        //start>=record.start&&end<=record.end
        if (start.compareTo(RECORD_START)>=0&&end.compareTo(RECORD_END)<=0){
            return HolidayFunctionHelper.offDayWithHoliday(start,end,offDayMap);
        }
        // start<record.start&&end>record.end
        if (start.compareTo(RECORD_START)<0&&end.compareTo(RECORD_END)>0){
            // When the span covers the whole recorded range, the size of offDayMap is taken as the
            // off-day count inside it.
            return HolidayFunctionHelper.weekendDayBetween(start,RECORD_START.plusDays(-1))+offDayMap.size()+HolidayFunctionHelper.weekendDayBetween(RECORD_END.plusDays(1),end);
        }
        // start>=record.start&&end>record.end
        return HolidayFunctionHelper.offDayWithHoliday(start,RECORD_END,offDayMap)+HolidayFunctionHelper.weekendDayBetween(RECORD_END.plusDays(1),end);
    }

    @Override
    protected BytecodeBlock appendAndInvoke(OutlierBytecodeBlock bytecodeBlock) {
        bytecodeBlock.defaultLoad(1,2);
        if (arguments.length==3){
            // The bool is read from the constant now and built into the bytecode, which is why the
            // constructor requires a constant.
            bytecodeBlock.push(((Boolean)((ConstantExpression)arguments[2]).getValue()).booleanValue());
        }else {
            // Two-argument calls always ask run for the whole-day count.
            bytecodeBlock.push(true);
        }
        bytecodeBlock.invokeStatic(getClass(),"run",double.class,long.class,long.class,boolean.class);
        if (arguments.length==2){
            // run returns a double, so D2I narrows it to the int result type chosen in the
            // constructor.
            bytecodeBlock.append(OpCode.D2I);
        }
        bytecodeBlock.visitEnd();
        return bytecodeBlock;
    }
}
