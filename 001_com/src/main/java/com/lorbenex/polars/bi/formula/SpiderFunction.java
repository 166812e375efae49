/*
 * Maps each formula function name to the CallFunction class that implements it, and builds call
 * expressions from those names. Each enum constant holds one implementation class. At class
 * initialisation a reverse map from class to constant name is filled, so getName can turn an
 * implementation class back into its function name. The two call methods hand the constant's class
 * and the argument expressions to RowExpressions.call, so callers can build a node from a name
 * such as GT without importing the implementing class.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.bi.formula.spider.ISERRORVALUE;
import com.lorbenex.polars.bi.formula.spider.IsStringNull;
import com.lorbenex.polars.bi.formula.spider.SpiderNVL;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderAddFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderDivideFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderMinusFunction;
import com.lorbenex.polars.bi.formula.spider.arithmetic.SpiderMultiplyFunction;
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
import com.lorbenex.polars.bi.formula.spider.date.SpiderDateDifFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDayFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfMonth;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfQuarter;
import com.lorbenex.polars.bi.formula.spider.date.SpiderDaysOfYearFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderHourFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderMinuteFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderMonthFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderQuarterFunction;
import com.lorbenex.polars.bi.formula.spider.date.SpiderSecondFunction;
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
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The constant's own name, as returned by name(), is the function name that getName reports, so
 * renaming a constant changes the name seen by any code that looks functions up by class.
 */
public enum SpiderFunction {
    // logic
    ISSTRINGNULL(IsStringNull.class),
    IF(SpiderIF.class),
    NVL(SpiderNVL.class),
    ISERRORVALUE(ISERRORVALUE.class),
    BOTHNULL(SpiderBothNullFunction.class),
    GT(SpiderGreaterThanFunction.class),
    GTE(SpiderGreaterThanOrEqualFunction.class),
    LT(SpiderLessThanFunction.class),
    LTE(SpiderLessThanOrEqualFunction.class),
    ORNONULL(SpiderOrNoNull.class),
    ANDNONULL(SpiderAndNoNull.class),
    EQ(SpiderEqualsFunction.class),
    // arithmetic
    ADD(SpiderAddFunction.class),
    MINUS(SpiderMinusFunction.class),
    MULTIPLY(SpiderMultiplyFunction.class),
    DIVIDE(SpiderDivideFunction.class),
    // castnum2bool
    CASTNUM2BOOL(SpiderCastNum2BoolFunction.class),
    CASTARRAY2STRING(SpiderCastArray2String.class),
    AND(SpiderAnd.class),
    OR(SpiderOr.class),

    // in
    IN(SpiderIN.class),
    STARTWITH(SpiderStartWith.class),
    NOTBEGINWITH(SpiderNOTBEGINWITH.class),
    NOTENDWITH(SpiderNOTENDWITH.class),
    NOTCONTAINS(SpiderNOTCONTAINS.class),
    OPTIMIZERIFS(SpiderOptimizerIfs.class),
    ENDWITH(SpiderEndWith.class),
    CONCAT(SpiderConcat.class),
    TRIMCAST(SpiderTrimCast.class),
    SPLIT(SpiderSplit.class),
    SPLITWITHNULL(SpiderSplitWithNull.class),
    TODOUBLE(SpiderToDouble.class),
    SIN(SpiderSIN.class),
    TAN(SpiderTAN.class),
    ASIN(SpiderASIN.class),
    ACOS(SpiderACOS.class),
    TOINTEGER(SpiderTOINTEGER.class),
    LOG10(SpiderLOG10.class),
    REPLACE(SpiderReplace.class),
    REGEXP(SpiderRegexp.class),
    STDREPLACE(SpiderStdReplace.class),
    FIND(SpiderFind.class),
    CODE(SpiderCode.class),
    YEAR(SpiderYearFunction.class),
    MONTH(SpiderMonthFunction.class),
    DAY(SpiderDayFunction.class),
    HOUR(SpiderHourFunction.class),
    MINUTE(SpiderMinuteFunction.class),
    SECOND(SpiderSecondFunction.class),
    QUARTER(SpiderQuarterFunction.class),
    DAYSOFYEAR(SpiderDaysOfYearFunction.class),
    DAYSOFMONTH(SpiderDaysOfMonth.class),
    DATEDIF(SpiderDateDifFunction.class),
    DATETIMETODOUBLE(SpiderDateTimeToDouble.class),
    LEFT(SpiderLeft.class),
    RIGHT(SpiderRight.class),
    REPEAT(SpiderRepeat.class),
    DAYSOFQUARTER(SpiderDaysOfQuarter.class),
    WEEKDAY(SpiderWeekday.class),
    EXACT(SpiderExact.class),
    WEEK(SpiderWeek.class),
    INT(SpiderInt.class),
    CEILING(SpiderCeiling.class),
    FLOOR(SpiderFloor.class),
    FACT(SpiderFact.class),
    LN(SpiderLn.class),
    NUMTO(SpiderNumto.class),
    LOG(SpiderLog.class),
    CAST(SpiderCast.class),
    ANDNULL(SpiderNullAnd.class),
    ORNULL(SpiderNullOr.class),
    MAXNUMBER(SpiderMaxNumber.class),
    MINNUMBER(SpiderMinNumber.class),
    MAXSTRING(SpiderMaxString.class),
    MINSTRING(SpiderMinString.class),
    MAXTIMESTAMP(SpiderMaxTimestamp.class),
    MINTIMESTAMP(SpiderMinTimestamp.class),
    YEARWEEKCOUNT(SpiderYearWeekCount.class),
    /**
     * Any constant added to this list is registered in the reverse map by the static block below
     * without further code, because that loop walks values().
     */
    WEEKCOUNT(SpiderWeekCount.class);

    /**
     * Set only by the constructor. No setter is shown, so each constant keeps the class it was
     * declared with.
     */
    private Class<? extends CallFunction> funcClass;

    SpiderFunction(Class<? extends CallFunction> funcClass) {
        this.funcClass = funcClass;
    }

    /**
     * Reverse lookup from implementation class to constant name. Java does not let an enum
     * constructor touch a non-constant static field, so the map cannot be filled in the
     * constructor and is built in the static block instead, which runs after every constant
     * exists. After that block the map is only read.
     */
    private static final Map<Class<? extends CallFunction>, String> nameClassMap = new HashMap<>();

    static {
        // values() yields constants in declaration order. If two constants ever shared one class,
        // the later constant's name would overwrite the earlier one in the map.
        for (SpiderFunction s : SpiderFunction.values()
        ) {
            // For example, GT stores the entry SpiderGreaterThanFunction.class -> "GT", and
            // getName then returns "GT" for that class.
            nameClassMap.put(s.getFuncClass(), s.name());
        }
    }

    /**
     * Static form of call, giving the same result as stdFunction.call(args). A null stdFunction
     * fails with a NullPointerException when its class is read.
     */
    public static RowExpression call(SpiderFunction stdFunction, RowExpression... args) {
        Class<? extends CallFunction> stdClass = stdFunction.getFuncClass();
        // The varargs array is passed through unchanged, so the argument count and order are
        // whatever the caller supplied. No arity check is done here.
        return RowExpressions.call(stdClass, args);
    }

    /**
     * 根据函数方法的类名判断到对应的函数名
     *
     * @param funcClass
     * @return
     */

    public static String getName(Class<? extends CallFunction> funcClass) {
        // HashMap.get returns null for a class that no constant registered, including a null
        // argument, so callers must handle a null name.
        return SpiderFunction.nameClassMap.get(funcClass);
    }

    /**
     * Used by the static initialiser and by both call methods to reach the implementing class.
     */
    public Class<? extends CallFunction> getFuncClass() {
        return this.funcClass;
    }

    /**
     * Instance form for use with a known constant, e.g. SpiderFunction.ADD.call(a, b) builds a
     * call node backed by SpiderAddFunction.
     */
    public RowExpression call(RowExpression... args) {
        return RowExpressions.call(this.getFuncClass(), args);
    }

    /**
     * Meant to return a computed constant when the arguments are all constant. An empty Optional
     * means no value was produced, and the caller keeps the call expression as it is.
     */
    public Optional<ConstantExpression> evalConstant(ConstantExpression... args) {
        // No constant has a case in this switch, so control always falls through to the empty
        // result for every function and every argument list.
        switch (this) {
        }
        // Reached for every constant, since the switch above selects nothing.
        return Optional.empty();
    }
}
