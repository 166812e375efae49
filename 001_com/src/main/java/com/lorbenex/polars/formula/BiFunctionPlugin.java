/*
 * Supplies the function classes for the bi formula set and derives a native name for each.
 * getFunctions copies the base plugin's function list and appends the classes imported here in a
 * fixed order. getNativeFunctionNames walks that list, reads the first value of each class's
 * @FunctionName annotation, and turns it into a name that starts with bi_. A class without a
 * usable annotation is logged and left out of the name map, but it stays in the function list.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.bi.formula.spider.ISERRORVALUE;
import com.lorbenex.polars.bi.formula.spider.IsStringNull;
import com.lorbenex.polars.bi.formula.spider.SpiderNVL;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderAddFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderDivideFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderMinusFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderMultiplyFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderSwitch;
import com.lorbenex.polars.bi.formula.spider.cast.SpiderCast;
import com.lorbenex.polars.bi.formula.spider.cast.SpiderCastArray2String;
import com.lorbenex.polars.bi.formula.spider.cast.SpiderCastNum2BoolFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderBothNullFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderEqualsFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderGreaterThanFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderGreaterThanOrEqualFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderLessThanFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderLessThanOrEqualFunction;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMaxNumber;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMaxString;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMaxTimestamp;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMinNumber;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMinString;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderMinTimestamp;
import com.lorbenex.polars.bi.formula.spider.date.Cast2Timestamp4BI;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDate;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDateDifFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDayFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfMonth;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfQuarter;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfYearFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderFORMAT;
import com.lorbenex.polars.bi.formula.spider.date.SpiderHourFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderMinuteFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderMonthFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderQuarterFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderSecondFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderToDate;
import com.lorbenex.polars.bi.formula.spider.date.SpiderWeek;
import com.lorbenex.polars.bi.formula.spider.date.SpiderWeekCount;
import com.lorbenex.polars.bi.formula.spider.date.SpiderWeekday;
import com.lorbenex.polars.bi.formula.spider.date.SpiderYearFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderYearWeekCount;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderAnd;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderAndNoNull;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderIF;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderIN;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderNullAnd;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderNullOr;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderOptimizerIfs;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderOr;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderOrNoNull;
import com.lorbenex.polars.bi.formula.spider.math.SpiderACOS;
import com.lorbenex.polars.bi.formula.spider.math.SpiderASIN;
import com.lorbenex.polars.bi.formula.spider.math.SpiderCast2Double;
import com.lorbenex.polars.bi.formula.spider.math.SpiderCeiling;
import com.lorbenex.polars.bi.formula.spider.math.SpiderFact;
import com.lorbenex.polars.bi.formula.spider.math.SpiderFloor;
import com.lorbenex.polars.bi.formula.spider.math.SpiderInt;
import com.lorbenex.polars.bi.formula.spider.math.SpiderLOG10;
import com.lorbenex.polars.bi.formula.spider.math.SpiderLn;
import com.lorbenex.polars.bi.formula.spider.math.SpiderLog;
import com.lorbenex.polars.bi.formula.spider.math.SpiderSIN;
import com.lorbenex.polars.bi.formula.spider.math.SpiderTAN;
import com.lorbenex.polars.bi.formula.spider.text.SpiderCode;
import com.lorbenex.polars.bi.formula.spider.text.SpiderConcat;
import com.lorbenex.polars.bi.formula.spider.text.SpiderDateTimeToDouble;
import com.lorbenex.polars.bi.formula.spider.text.SpiderEndWith;
import com.lorbenex.polars.bi.formula.spider.text.SpiderExact;
import com.lorbenex.polars.bi.formula.spider.text.SpiderFind;
import com.lorbenex.polars.bi.formula.spider.text.SpiderLeft;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTBEGINWITH;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTCONTAINS;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTENDWITH;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNumto;
import com.lorbenex.polars.bi.formula.spider.text.SpiderRegexp;
import com.lorbenex.polars.bi.formula.spider.text.SpiderRepeat;
import com.lorbenex.polars.bi.formula.spider.text.SpiderReplace;
import com.lorbenex.polars.bi.formula.spider.text.SpiderRight;
import com.lorbenex.polars.bi.formula.spider.text.SpiderSplit;
import com.lorbenex.polars.bi.formula.spider.text.SpiderSplitWithNull;
import com.lorbenex.polars.bi.formula.spider.text.SpiderStartWith;
import com.lorbenex.polars.bi.formula.spider.text.SpiderStdReplace;
import com.lorbenex.polars.bi.formula.spider.text.SpiderTOINTEGER;
import com.lorbenex.polars.bi.formula.spider.text.SpiderToDouble;
import com.lorbenex.polars.bi.formula.spider.text.SpiderTrimCast;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsCallFunctionPlugin;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.CREATEARRAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state; each call to either method builds its result anew.
 */
public class BiFunctionPlugin implements FormulaPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(BiFunctionPlugin.class);

    @Override
    public Map<Class<? extends CallFunction>, String> getNativeFunctionNames() {
        // Keyed by class, so a class listed twice in getFunctions still yields a single entry;
        // HashMap gives no iteration order.
        Map<Class<? extends CallFunction>, String> names = new HashMap<>();
        // Calls getFunctions again, so the names cover the base plugin's classes as well as the
        // ones appended below.
        for (Class<? extends CallFunction> clazz : getFunctions()) {
            FunctionName functionName = clazz.getAnnotation(FunctionName.class);
            // A missing annotation or an empty value array falls through to the error log; only
            // the first value is used, and any further aliases are ignored.
            if (functionName != null && 0 != functionName.value().length) {
                String name = functionName.value()[0];
                // The prefix test is case sensitive, so "bi_abs" is kept as it is, while "BI_abs"
                // takes the other branch and becomes "bi_BI_abs".
                if (name.startsWith("bi_")) {
                    names.put(clazz, name);
                } else {
                    // matches needs the whole name to fit, so only names that begin with spider or
                    // @spider, in any case, are stripped; "mySpider" is left alone and becomes
                    // "bi_mySpider".
                    if (name.matches("(?i)spider.*|(?i)@spider.*")) {
                        // Removes only the first spider, in any case, and keeps the rest:
                        // "SpiderIF" becomes "IF", and "@spiderLeft" becomes "@Left".
                        name = name.replaceFirst("(?i)spider", "");
                    }
                    // Drops the first @ and adds the prefix: "IF" gives "bi_IF", "@Left" gives
                    // "bi_Left", and a plain "@abs" gives "bi_abs".
                    names.put(clazz, "bi_" + name.replaceFirst("@", ""));
                }
                // Skips the error log below once a name has been stored.
                continue;
            }
            // The class stays in getFunctions but gets no native name.
            LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
        }
        return names;
    }

    @Override
    public Iterable<Class<? extends CallFunction>> getFunctions() {
        // A new base plugin is created on each call, and its functions are copied into an
        // ArrayList that keeps their order and can be appended to.
        List<Class<? extends CallFunction>> functions = new ArrayList<>(ImmutableList.copyOf(new PolarsCallFunctionPlugin().getFunctions()));
        // Entries appended from here follow the base functions in the order written; nothing
        // checks whether a class is already in the base list, so such a class would appear twice.
        functions.add(Cast2Timestamp4BI.class);
        functions.add(CREATEARRAY.class);
        // Taken from the core package, unlike the classes around it, and named by the same
        // annotation rule.
        functions.add(RowExpressionAddition.class);
        functions.add(IsStringNull.class);
        functions.add(SpiderIF.class);
        functions.add(SpiderNVL.class);
        functions.add(ISERRORVALUE.class);
        functions.add(SpiderBothNullFunction.class);
        functions.add(SpiderGreaterThanFunction.class);
        functions.add(SpiderGreaterThanOrEqualFunction.class);
        functions.add(SpiderLessThanFunction.class);
        functions.add(SpiderLessThanOrEqualFunction.class);
        functions.add(SpiderOrNoNull.class);
        functions.add(SpiderAndNoNull.class);
        functions.add(SpiderNullAnd.class);
        functions.add(SpiderToDate.class);
        functions.add(SpiderFORMAT.class);
        functions.add(SpiderNullOr.class);
        functions.add(SpiderEqualsFunction.class);
        functions.add(SpiderAddFunction.class);
        functions.add(SpiderMinusFunction.class);
        functions.add(SpiderMultiplyFunction.class);
        functions.add(SpiderDivideFunction.class);
        functions.add(SpiderCastNum2BoolFunction.class);
        functions.add(SpiderCastArray2String.class);


        // The blank lines only separate groups in the source; a class's position in the list has
        // no effect on its name, which depends on the class alone.
        functions.add(SpiderAnd.class);
        functions.add(SpiderOr.class);
        functions.add(SpiderIN.class);
        functions.add(SpiderStartWith.class);
        functions.add(SpiderNOTBEGINWITH.class);
        functions.add(SpiderNOTENDWITH.class);
        functions.add(SpiderNOTCONTAINS.class);
        functions.add(SpiderEndWith.class);
        functions.add(SpiderConcat.class);
        functions.add(SpiderTrimCast.class);
        functions.add(SpiderSplit.class);
        functions.add(SpiderToDouble.class);
        functions.add(SpiderDateTimeToDouble.class);
        functions.add(SpiderSplitWithNull.class);
        // Classes from the math package start here, mixed with text and date classes further down;
        // the list is not sorted by package.
        functions.add(SpiderLOG10.class);
        functions.add(SpiderSIN.class);
        functions.add(SpiderTAN.class);
        functions.add(SpiderASIN.class);
        functions.add(SpiderACOS.class);
        functions.add(SpiderTOINTEGER.class);
        functions.add(SpiderStdReplace.class);
        functions.add(SpiderReplace.class);
        functions.add(SpiderFind.class);
        functions.add(SpiderCode.class);
        functions.add(SpiderRegexp.class);
        functions.add(SpiderYearFunction.class);
        functions.add(SpiderMonthFunction.class);
        functions.add(SpiderDayFunction.class);
        functions.add(SpiderHourFunction.class);
        functions.add(SpiderMinuteFunction.class);
        functions.add(SpiderSecondFunction.class);
        functions.add(SpiderQuarterFunction.class);
        functions.add(SpiderDaysOfYearFunction.class);
        functions.add(SpiderDaysOfMonth.class);
        functions.add(SpiderDateDifFunction.class);
        functions.add(SpiderLeft.class);
        functions.add(SpiderRight.class);
        functions.add(SpiderRepeat.class);
        functions.add(SpiderDaysOfQuarter.class);
        functions.add(SpiderWeekday.class);
        functions.add(SpiderExact.class);
        functions.add(SpiderWeek.class);
        functions.add(SpiderInt.class);
        functions.add(SpiderCeiling.class);
        functions.add(SpiderFloor.class);
        functions.add(SpiderCast2Double.class);
        functions.add(SpiderFact.class);
        functions.add(SpiderLn.class);
        functions.add(SpiderNumto.class);
        functions.add(SpiderLog.class);

        // The last group mixes classes from the cast, arithmetic, date, logic and comparison
        // packages.
        functions.add(SpiderCast.class);
        functions.add(SpiderSwitch.class);
        functions.add(SpiderDate.class);
        functions.add(SpiderOptimizerIfs.class);
        functions.add(SpiderMaxString.class);
        functions.add(SpiderMinString.class);
        functions.add(SpiderMaxNumber.class);
        functions.add(SpiderMinNumber.class);
        functions.add(SpiderMaxTimestamp.class);
        functions.add(SpiderMinTimestamp.class);
        functions.add(SpiderYearWeekCount.class);
        // A new function goes into this list and also needs a @FunctionName value, or
        // getNativeFunctionNames logs it as unnamed.
        functions.add(SpiderWeekCount.class);

        // Returns the mutable list itself; each call builds a fresh one, so a caller's changes do
        // not carry over to later calls.
        return functions;
    }
}
