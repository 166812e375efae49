/*
 * Supplies the formula engine, through FormulaPlugin, with a set of CallFunction classes and the
 * native name for each. getFunctions builds a fresh, ordered list of classes on every call.
 * getNativeFunctionNames walks that list and reads each class's @FunctionName annotation. It turns
 * the first annotation value into a name prefixed with "jsy_", then fixes three names by hand.
 * Nothing is kept between calls: each call rebuilds its list or map, so the two methods may be
 * called in any order and any number of times.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.plugin;

import com.lorbenex.polars.formula.FormulaPlugin;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.NOW;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.TODAY;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date.WEEKDATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_ADD;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_DIVIDE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_MINUS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_MULTIPLY;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_POWER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_UNARY_ADD;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic.EXCEL_UNARY_MINUS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.Cast2Errable;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.DateUDFTypeCasters;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.SupportErrCast2Bool;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.SupportErrCast2Date;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.SupportErrCast2Double;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.SupportErrCast2Int;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.SupportErrCast2String;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.COMBINE_DELTA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.COMBINE_DIF;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.DateSequence;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.ExtendDateToTimestamp;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert.EXCEL_EXTRACT_DATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert.EXCEL_TRUNC_DATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert.MonthDay;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.EXCEL_ISERROR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.EXCEL_ISNA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.EXCEL_NA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.JSY_JOIN_CODE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.MAKE_ERROR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.MAKE_LITERAL;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.REPLACE_ERROR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare.EXCEL_COMPARE_FUNCTION;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.custom.NumberAutoGroup;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.AbstractDateFunctions;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.DATEDELTA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.DATESUBDATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.DateTimeFromText;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.DateTimeToText;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.DaysFunctionBase;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_DATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_DATEDIF;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_DAYS360;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_FORMAT_DATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_TIME;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_YEAR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.HOURDELTA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.ISOFFDAYCN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.MONTHDELTA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.NETWORKDAYSCN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.TODATE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.TemporalDelta;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.YEARDELTA;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_AND;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_IF;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_IFERROR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_NOT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_OR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_ABS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_ACOS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_ASIN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_ATAN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_COS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_DEGREES;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_EXP;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_FACT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_INT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_LN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_LOG10;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_RADIANS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_SIGN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_SIN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_SQRT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_TAN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_ATAN2;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_CEILING;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_FLOOR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_MOD;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_RANDBETWEEN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.EXCEL_ROUND;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.mutiarg.EXCEL_MAX;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.mutiarg.EXCEL_MIN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.nonearg.EXCEL_PI;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.nonearg.EXCEL_RAND;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.variable.EXCEL_LOG;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.variable.EXCEL_TRUNC;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.EXCEL_ISNULL;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.EXCEL_NVL;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.EXCEL_SWITCH;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.HiIntervalNumberGroup;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.HiPeriodRate;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.IN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.SupportErrorIFS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.Switch;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.CONTAINS_IGNORE_CASE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_BEGINWITH;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_CHAR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_CODE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_CONCAT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_CONTAINS;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_ENDSWITH;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_FIND;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_FORMAT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_LEFT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_LEN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_LENB;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_LOWER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_MID;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_PROPER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_REPLACE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_RIGHT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_SUBSTITUTE;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.EXCEL_UPPER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.FIND_JSON;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.HASH;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.INDEXOF;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.JSON2ARRAY;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.REPEAT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.SPLIT_JSON;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.SPLIT_TEXT;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.STARTWITH;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.TOINTEGER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.TONUMBER;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text.TRIM;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapFunctions;
import com.lorbenex.polars.hihidata.data.operator.window.udf.WindowSortPairFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives two views of one function set: the list of classes, and a map from class to native name
 * derived from that list. It holds no instance state, so one instance can serve repeated calls.
 */
public class HihidataPlugin implements FormulaPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(HihidataPlugin.class);

    /**
     * Builds the map from scratch on each call by calling getFunctions, so its keys follow that
     * list exactly. The result is a new HashMap with no defined iteration order, and the caller
     * may change it freely.
     */
    @Override
    public Map<Class<? extends CallFunction>, String> getNativeFunctionNames() {
        // Keys are Class objects, so two different classes whose annotations yield the same name
        // both stay in the map. Nothing here checks names for uniqueness.
        Map<Class<? extends CallFunction>, String> names = new HashMap<>();
        // Classes are visited in list order. A class listed more than once is the same key and
        // yields the same name each time, so the map keeps a single entry for it.
        for (Class<? extends CallFunction> clazz : getFunctions()) {
            // getAnnotation returns null when the class carries no @FunctionName. It only sees
            // annotations retained at runtime, and it reads the annotation on the class itself,
            // not on an enclosing class.
            FunctionName functionName = clazz.getAnnotation(FunctionName.class);
            // A missing annotation and one with an empty value array are both treated as having no
            // name. The class is logged and skipped rather than failing the call, so the remaining
            // classes still get names; the class also stays in what getFunctions returns.
            if (functionName == null || functionName.value().length == 0) {
                LOGGER.error("@FunctionName not supplied: {}.class", clazz.getName());
                continue;
            }
            // Only the first entry of value() is used; later entries are ignored here.
            // String.replace works on literal text, not regex, so every "@" is dropped and every
            // "." becomes "_". For example, a value of "x.y@z" becomes "x_yz" and is stored as
            // "jsy_x_yz". The prefix is added even if the value already starts with one.
            names.put(clazz, "jsy_" + functionName.value()[0].replace("@", "").replace(".", "_"));
        }
        // These three puts must run after the loop. HashMap.put replaces whatever the loop stored
        // for the same class, so these fixed names win over anything @FunctionName says. They are
        // also present when the annotation is missing, though the error for that class has already
        // been logged.
        names.put(LineNumberBitmapFunctions.BitmapOrFunc.class, "jsy_bitmapOr");
        names.put(LineNumberBitmapFunctions.BitmapInFunc.class, "jsy_bitmapIn");
        // Switch gets a double underscore after the prefix. Because this put replaces the derived
        // name, renaming Switch has to happen here, not in its annotation.
        names.put(Switch.class, "jsy__switch");
        return names;
    }

    /**
     * Returns a new ArrayList on each call, so a caller changing it cannot affect later calls. Its
     * order is the insertion order below, and any class added twice appears twice, since a List
     * does no de-duplication.
     */
    @Override
    public Iterable<Class<? extends CallFunction>> getFunctions() {
        // Adding a class here is the only step needed for it to show up in both outputs. To be
        // named, it also needs a non-empty @FunctionName, unless it has a fixed entry in
        // getNativeFunctionNames.
        List<Class<? extends CallFunction>> functions = new ArrayList<>();
        // 数学函数
        functions.add(EXCEL_ABS.class);
        // Each entry must be the Class of a CallFunction subtype. The generic type of the list
        // makes the compiler reject anything else.
        functions.add(EXCEL_ACOS.class);
        functions.add(EXCEL_ASIN.class);
        functions.add(EXCEL_ATAN.class);
        functions.add(EXCEL_ATAN2.class);
        functions.add(EXCEL_CEILING.class);
        functions.add(EXCEL_COS.class);
        functions.add(EXCEL_DEGREES.class);
        functions.add(EXCEL_EXP.class);
        functions.add(EXCEL_FACT.class);
        functions.add(EXCEL_FLOOR.class);
        functions.add(EXCEL_INT.class);
        functions.add(EXCEL_LN.class);
        functions.add(EXCEL_LOG.class);
        functions.add(EXCEL_LOG10.class);
        functions.add(EXCEL_MAX.class);
        functions.add(EXCEL_MIN.class);
        functions.add(EXCEL_MOD.class);
        functions.add(EXCEL_PI.class);
        functions.add(EXCEL_POWER.class);
        functions.add(EXCEL_RADIANS.class);
        functions.add(EXCEL_RAND.class);
        functions.add(EXCEL_RANDBETWEEN.class);
        functions.add(EXCEL_ROUND.class);
        functions.add(EXCEL_SIGN.class);
        functions.add(EXCEL_SIN.class);
        functions.add(EXCEL_SQRT.class);
        functions.add(EXCEL_TAN.class);
        functions.add(EXCEL_TRUNC.class);
        // date相关
        // 创建日期函数
        functions.add(EXCEL_DATE.class);
        // 计算两个日期的差
        functions.add(NETWORKDAYSCN.class);
        functions.add(ISOFFDAYCN.class);
        functions.add(EXCEL_DATEDIF.class);
        functions.add(DATESUBDATE.class);
        // 日期的一部分的值函数
        // 返回文本或日期的Day
        functions.add(AbstractDateFunctions.DAY.class);
        // 计算两个日期之间的天数
        functions.add(EXCEL_DAYS360.class);
        // 日期文本转化为序列日期
        functions.add(AbstractDateFunctions.DAYVALUE.class);
        // 返回文本或日期的Hour
        functions.add(AbstractDateFunctions.HOUR.class);
        // 返回Time的Minute
        functions.add(AbstractDateFunctions.MINUTE.class);
        // 返回Month
        functions.add(AbstractDateFunctions.MONTH.class);
        // 得到当前日期或按照delte差值计算后的日期
        functions.add(MONTHDELTA.class);
        functions.add(DATEDELTA.class);
        functions.add(HOURDELTA.class);
        functions.add(YEARDELTA.class);
        // 当前日期函数
        functions.add(NOW.class);
        // 返回时间的Second
        functions.add(AbstractDateFunctions.SECOND.class);
        // 星期几函数
        functions.add(AbstractDateFunctions.WEEKDAY.class);
        // 时间
        functions.add(EXCEL_TIME.class);
        // 转换为日期
        functions.add(TODATE.class);
        // 当前日期
        functions.add(TODAY.class);
        // NOW, TODAY and WEEKDATE are imported from the shared formula library's date package,
        // while the date classes around them come from this project's own packages. Both kinds are
        // registered and named the same way.
        functions.add(WEEKDATE.class);
        // 年
        functions.add(EXCEL_YEAR.class);
        // 格式化日期
        functions.add(EXCEL_FORMAT_DATE.class);
        // 月日
        functions.add(MonthDay.class);
        functions.add(DateTimeFromText.class);
        functions.add(DateTimeToText.class);
        // 月、季度、年的天数
        functions.add(DaysFunctionBase.DaysOfMonth.class);
        // Nested classes such as DaysFunctionBase.DaysOfQuarter are registered as their own Class
        // objects. The enclosing DaysFunctionBase is not added, so only the nested classes receive
        // names.
        functions.add(DaysFunctionBase.DaysOfQuarter.class);
        functions.add(DaysFunctionBase.DaysOfYear.class);

        // 新日期函数
        functions.add(EXCEL_TRUNC_DATE.TRUNC_DAY.class);
        // Each TRUNC_ variant is a separate entry. getNativeFunctionNames reads @FunctionName from
        // the nested class itself, not from EXCEL_TRUNC_DATE, so each one needs its own
        // annotation.
        functions.add(EXCEL_TRUNC_DATE.TRUNC_HOUR.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_MINUTE.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_SECOND.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_MONTH.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_WEEK.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_QUARTER.class);
        functions.add(EXCEL_TRUNC_DATE.TRUNC_YEAR.class);
        // The EXTRACT_ group follows the same pattern: one entry per nested class of
        // EXCEL_EXTRACT_DATE, and the outer class is not listed.
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_SECOND.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_MINUTE.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_HOUR.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_DAY_OF_WEEK.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_DAY_OF_MONTH.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_DAY_OF_YEAR.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_WEEK_OF_YEAR.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_MONTH.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_QUARTER.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_YEAR.class);
        functions.add(EXCEL_EXTRACT_DATE.EXTRACT_PERIOD.class);

        // DateSequence is imported from the builtin date package rather than the call date
        // package, yet it enters the same list and is named the same way.
        functions.add(DateSequence.class);
        // 文本函数
        // 字符与编码转换
        functions.add(EXCEL_CHAR.class);
        // Text functions start here. Like every other entry they are only registered; their names
        // come solely from their annotations.
        functions.add(EXCEL_CODE.class);
        // 字符串连接
        functions.add(EXCEL_CONCAT.class);
        // 查找字符串
        functions.add(EXCEL_FIND.class);
        // 格式化
        functions.add(EXCEL_FORMAT.class);
        // 查找字符串
        functions.add(INDEXOF.class);
        // 截取左边的字符串
        functions.add(EXCEL_LEFT.class);
        functions.add(EXCEL_RIGHT.class);
        // 字符串的长度
        functions.add(EXCEL_LEN.class);
        functions.add(EXCEL_LENB.class);
        //小写
        functions.add(EXCEL_LOWER.class);
        //截取指定长度字符串（从表达式文字中的某个起始字符计算）
        functions.add(EXCEL_MID.class);
        //每词首字母大写
        functions.add(EXCEL_PROPER.class);
        functions.add(REPEAT.class);
        functions.add(EXCEL_REPLACE.class);
        //用新值替换旧值
        functions.add(EXCEL_SUBSTITUTE.class);
        functions.add(TRIM.class);
        //大写
        functions.add(EXCEL_UPPER.class);
        // 取出json某路径的值
        functions.add(FIND_JSON.class);
        // 自定义字符分割
        functions.add(SPLIT_TEXT.class);
        // 拆分json
        functions.add(SPLIT_JSON.class);
        functions.add(TOINTEGER.class);
        functions.add(TONUMBER.class);
        functions.add(STARTWITH.class);
        functions.add(EXCEL_ENDSWITH.class);
        // 逻辑

        //与运算
        functions.add(EXCEL_AND.class);
        //根据条件返回不同的值
        functions.add(EXCEL_IF.class);
        //iferror函数
        functions.add(EXCEL_IFERROR.class);
        //或运算
        functions.add(EXCEL_OR.class);
        // ifs函数
        functions.add(SupportErrorIFS.class);
        // 带参数表达式返回不同的值
        functions.add(EXCEL_SWITCH.class);
        // in函数
        functions.add(IN.class);
        // 非运算
        functions.add(EXCEL_NOT.class);
        // 比较函数
        functions.add(EXCEL_COMPARE_FUNCTION.EqualsFunction.class);
        // The six comparison entries are nested classes of EXCEL_COMPARE_FUNCTION. The outer class
        // is not added, so it gets no name of its own.
        functions.add(EXCEL_COMPARE_FUNCTION.NotEqualsFunction.class);
        functions.add(EXCEL_COMPARE_FUNCTION.LessThanFunction.class);
        functions.add(EXCEL_COMPARE_FUNCTION.LessThanOrEqualsFunction.class);
        functions.add(EXCEL_COMPARE_FUNCTION.GreaterThanFunction.class);
        functions.add(EXCEL_COMPARE_FUNCTION.GreaterThanOrEqualsFunction.class);
        functions.add(EXCEL_NVL.class);
        functions.add(EXCEL_ISNULL.class);
        functions.add(HiPeriodRate.class);
        // 区间分组函数
        functions.add(HiIntervalNumberGroup.class);
        // 加减乘除幂运算
        functions.add(EXCEL_ADD.class);
        // These arithmetic classes come from the builtin package, not the call package, but they
        // go into the same list and are named by the same loop.
        functions.add(EXCEL_MINUS.class);
        functions.add(EXCEL_MULTIPLY.class);
        functions.add(EXCEL_DIVIDE.class);
        functions.add(EXCEL_POWER.class);
        // 错误转换
        functions.add(SupportErrCast2Double.class);
        // The SupportErrCast2 classes, like EXCEL_UNARY_ADD and EXCEL_UNARY_MINUS below, are named
        // only through @FunctionName; none has a fixed entry.
        functions.add(SupportErrCast2Int.class);
        functions.add(SupportErrCast2String.class);
        functions.add(SupportErrCast2Bool.class);
        functions.add(SupportErrCast2Date.class);
        // SupportErrCast2Date is added as itself and also through its nested SupportErrCast2Time
        // and SupportErrCast2Timestamp. These are three distinct Class keys, so each needs its own
        // annotation to be named.
        functions.add(SupportErrCast2Date.SupportErrCast2Time.class);
        functions.add(SupportErrCast2Date.SupportErrCast2Timestamp.class);
        functions.add(EXCEL_UNARY_ADD.class);
        functions.add(EXCEL_UNARY_MINUS.class);

        functions.add(EXCEL_CONTAINS.class);
        functions.add(EXCEL_BEGINWITH.class);
        functions.add(EXCEL_ENDSWITH.class);
        functions.add(EXCEL_ISERROR.class);
        functions.add(EXCEL_ISNA.class);
        functions.add(EXCEL_NA.class);

        // JSY_JOIN_CODE's annotation value still receives the "jsy_" prefix, because the loop adds
        // it to every derived name without checking what the value already holds.
        functions.add(JSY_JOIN_CODE.class);
        functions.add(REPLACE_ERROR.class);
        functions.add(MAKE_ERROR.class);
        functions.add(MAKE_LITERAL.class);
        functions.add(Cast2Errable.class);
        // Switch is in the list, so the loop first derives a name for it, and the fixed put after
        // the loop then overwrites it. It is a different class from EXCEL_SWITCH above, which
        // keeps its derived name.
        functions.add(Switch.class);
        // 返回一个数组
        functions.add(JSON2ARRAY.class);
        // The DateUDFTypeCasters entries are nested classes, each named separately from its own
        // annotation; the outer class is not listed.
        functions.add(DateUDFTypeCasters.Cast2YearWeek.class);
        functions.add(DateUDFTypeCasters.Cast2YearMonth.class);
        functions.add(DateUDFTypeCasters.Cast2YearSeason.class);
        functions.add(DateUDFTypeCasters.Cast2MonthDay.class);
        functions.add(DateUDFTypeCasters.Cast2YearPeriod.class);
        functions.add(COMBINE_DELTA.class);
        functions.add(COMBINE_DIF.class);
        functions.add(TemporalDelta.class);
        functions.add(ExtendDateToTimestamp.class);
        // hash函数
        functions.add(HASH.class);
        functions.add(NumberAutoGroup.class);

        // Both bitmap classes are listed here so that getFunctions includes them. Their names are
        // fixed in getNativeFunctionNames and do not depend on their annotations.
        functions.add(LineNumberBitmapFunctions.BitmapInFunc.class);
        functions.add(LineNumberBitmapFunctions.BitmapOrFunc.class);
        functions.add(CONTAINS_IGNORE_CASE.class);

        // The three WindowSortPairFunc nested classes come from the window operator package, so
        // this registration also covers classes outside the formula packages.
        functions.add(WindowSortPairFunc.WindowSortPairEncodeFunc.class);
        functions.add(WindowSortPairFunc.WindowSortPairDecodeFirstFunc.class);
        functions.add(WindowSortPairFunc.WindowSortPairDecodeSecondFunc.class);

        // The caller receives this list directly. Nothing here keeps a reference to it after
        // returning.
        return functions;
    }
}
