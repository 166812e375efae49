/*
 * Supplies the built-in formula functions as a fixed list of classes and derives a native name for
 * each from its first @FunctionName alias. CallFunctions loads this plugin on every reset. It
 * registers each listed class under all its aliases, then stores the class-to-native-name map
 * alongside. getNativeFunctionNames walks getFunctions, so the two stay aligned when a class is
 * added to or removed from the list. A class with no annotation gets no native name and no
 * registered names, and one with an empty alias array gets neither either.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.FormulaPlugin;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.AutoIncrement;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.CREATEARRAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.Hash64ScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IFS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.AddFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.DivideFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.MinusFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.MultiplyFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.NegativeFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic.PositiveFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Bool;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Date;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Double;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Float;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Int;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Long;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Time;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Timestamp;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.STRING2DATETIME;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.ToNull;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.GreaterThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.GreaterThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.LessThanFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.LessThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.NotEqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.AnlsBasicPeriod;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.MonthDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.Periods;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.PreviousBasicPeriod;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.SameBasicPeriod;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncHour;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMinute;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMonth;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncQuarter;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncSecond;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncWeek;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncYear;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.AndFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.Not;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.OrFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.timediff.TimeDiffBase;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ARRAYJOIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.IntervalNumGroup;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.FormatDate;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsBuiltinFunctionPlugin implements FormulaPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsBuiltinFunctionPlugin.class);

    /**
     * Maps each listed class to "bi_" plus its first alias. Before that, a leading prefix matched
     * by the pattern below is removed, along with the first "@". The alias keeps its letter case.
     */
    @Override
    public Map<Class<? extends CallFunction>, String> getNativeFunctionNames() {
        // A new map is built on every call, so changes to it do not carry over to later calls.
        Map<Class<? extends CallFunction>, String> names = new HashMap<>();
        // This iterates the same list that gets registered, so native names cover the same
        // classes.
        for (Class<? extends CallFunction> clazz : getFunctions()) {
            FunctionName functionName = clazz.getAnnotation(FunctionName.class);
            // A missing annotation or an empty alias array cannot yield a name. The class is
            // logged and left out of the map instead of failing the whole plugin.
            if (functionName == null || functionName.value().length == 0) {
                LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
                continue;
            }
            // Only the first alias counts; the class's other aliases share the native name derived
            // from it.
            String name = functionName.value()[0];
            // The pattern must match the whole alias. It accepts an alias that starts with the
            // prefix, with or without a leading "@", in any letter case, such as "@SpiderX" or
            // "spiderx". "x@spider" does not match and is kept as is.
            if (name.matches("(?i)spider.*|(?i)@spider.*")) {
                // Removes only the first occurrence of the prefix, ignoring case. "@SpiderX"
                // becomes "@X", and "spiderspiderX" keeps its second "spider".
                name = name.replaceFirst("(?i)spider", "");
            }
            // Removes the first "@" anywhere in the name, then adds "bi_". "@X" becomes "bi_X",
            // "add" becomes "bi_add", and "a@b@c" becomes "bi_ab@c". Letter case is not changed
            // here, unlike registered names, which are lowercased.
            names.put(clazz, "bi_" + name.replaceFirst("@", ""));
        }
        // Classes skipped above have no entry, so FunctionNamespaceManager.getNativeFunctionName
        // returns null for them.
        return names;
    }

    /**
     * Returns the built-in classes grouped by kind: arithmetic, casts, comparison, date formatting
     * and truncation, date-part extraction, logical operators, general helpers, time differences
     * and the period-comparison families.
     */
    @Override
    public Iterable<Class<? extends CallFunction>> getFunctions() {
        // List order is registration order. CallFunctions registers with replacement, so when two
        // listed classes share an alias, the later one wins, and plugins loaded after this one can
        // override any of these names. Each nested class, such as the extraction and period
        // variants, is registered on its own under the aliases that @FunctionName gives for it.
        return
                ImmutableList.of(
                        // functions
                        AddFunction.class,
                        DivideFunction.class,
                        MinusFunction.class,
                        MultiplyFunction.class,
                        NegativeFunction.class,
                        PositiveFunction.class,
                        // cast
                        Cast2Bool.class,
                        Cast2Date.class,
                        Cast2Float.class,
                        Cast2Double.class,
                        Cast2Int.class,
                        Cast2Long.class,
                        Cast2Nullable.class,
                        Cast2String.class,
                        Cast2Timestamp.class,
                        Cast2Time.class,
                        ToNull.class,
                        STRING2DATETIME.class,
                        // comparison
                        EqualsFunction.class,
                        GreaterThanFunction.class,
                        GreaterThanOrEqualFunction.class,
                        LessThanFunction.class,
                        LessThanOrEqualFunction.class,
                        NotEqualsFunction.class,
                        // date
                        FormatDate.class,
                        MonthDay.class,
                        TruncDay.class,
                        MonthDay.class,
                        TruncHour.class,
                        TruncMinute.class,
                        TruncMonth.class,
                        TruncQuarter.class,
                        TruncSecond.class,
                        TruncWeek.class,
                        TruncYear.class,
                        // 日期抽取操作
                        ExtractDates.ExtractYear.class,
                        ExtractDates.ExtractMonth.class,
                        ExtractDates.ExtractWeekOfYear.class,
                        ExtractDates.ExtractISOWeekOfYear.class,
                        ExtractDates.ExtractISOWeekYear.class,
                        ExtractDates.ExtractDayOfWeek.class,
                        ExtractDates.ExtractDayOfYear.class,
                        ExtractDates.ExtractDayOfMonth.class,
                        ExtractDates.ExtractHour.class,
                        ExtractDates.ExtractMinute.class,
                        ExtractDates.ExtractSecond.class,
                        ExtractDates.ExtractQuarter.class,
                        // logical
                        AndFunction.class,
                        Not.class,
                        OrFunction.class,
                        // function
                        AutoIncrement.class,
                        IFS.class,
                        IN.class,
                        Hash64ScalarFunction.class,
                        ARRAYJOIN.class,
                        IntervalNumGroup.class,
                        CREATEARRAY.class,
                        // time diff
                        TimeDiffBase.Year.class,
                        TimeDiffBase.Season.class,
                        TimeDiffBase.Month.class,
                        TimeDiffBase.Week.class,
                        TimeDiffBase.Day.class,
                        TimeDiffBase.Hour.class,
                        TimeDiffBase.Minute.class,
                        TimeDiffBase.Second.class,
                        // 同期
                        SameBasicPeriod.class,
                        // 环比
                        AnlsBasicPeriod.class,
                        // 上期
                        PreviousBasicPeriod.class,
                        // 上期
                        Periods.PreviousDayOfYear.class,
                        Periods.PreviousISOWeek.class,
                        Periods.PreviousWeek.class,
                        Periods.PreviousMonthOfYear.class,
                        Periods.PreviousQuarter.class,
                        Periods.PreviousYear.class,
                        Periods.PreviousDayOfMonth.class,
                        Periods.PreviousDayOfISOWeek.class,
                        Periods.PreviousDayOfWeek.class,
                        Periods.PreviousISOWeekDayOfYear.class,
                        Periods.PreviousWeekDayOfYear.class,
                        // 同期
                        Periods.SameDayOfMonth.class,
                        Periods.SameDayOfISOWeek.class,
                        Periods.SameDayOfWeek.class,
                        Periods.SameDayOfQuarter.class,
                        Periods.SameISOWeekOfYear.class,
                        Periods.SameWeekOfYear.class,
                        Periods.SameDayOfYear.class,
                        Periods.SameMonthOfYear.class,
                        Periods.SameQuarterOfYear.class,
                        Periods.SameISOWeekdayOfYear.class,
                        Periods.SameWeekdayOfYear.class,
                        // 环比
                        Periods.AnlsDayOfMonth.class,
                        Periods.AnlsDayOfISOWeek.class,
                        Periods.AnlsDayOfWeek.class,
                        Periods.AnlsDayOfQuarter.class,
                        Periods.AnlsISOWeekOfYear.class,
                        Periods.AnlsWeekOfYear.class,
                        Periods.AnlsDayOfYear.class,
                        Periods.AnlsMonthOfYear.class,
                        Periods.AnlsQuarterOfYear.class,
                        Periods.AnlsISOWeekdayOfYear.class,
                        Periods.AnlsWeekdayOfYear.class
                );
    }
}
