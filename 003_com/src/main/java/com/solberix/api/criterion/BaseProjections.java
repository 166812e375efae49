/*
 * Static factory methods build the projection objects that describe query columns: field and
 * constant leaves, row-level date and time functions, case-when mappings, formula projections, and
 * aggregate functions. Each aggregate wraps a row-level DisaggregateProjection as its input, so
 * projections built here are meant to be nested inside one another. Most overloads fill in
 * defaults and then either delegate to a fuller overload or call a projection constructor
 * directly. The defaults are a null alias, a default result Type and no filter Condition. The
 * class holds no state, so the factories can be called in any order.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.AliasApplyVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateDataMineProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and no instance methods. Every method except applyAlias ends in a constructor
 * call, so each call yields a new projection object for the caller.
 */
public class BaseProjections {


    /**
     * The Type is passed through unchanged and declares the column's value type. The alias may be
     * null, as the two-argument overload shows.
     */
    public static FieldProjection field(String fieldName, Type type, String alias) {
        return new FieldProjection(fieldName, type, alias);
    }

    /**
     * Equivalent to the three-argument form with a null alias, so field("price", Type.Double)
     * builds the same projection as field("price", Type.Double, null).
     */
    public static FieldProjection field(String fieldName, Type type) {

        return field(fieldName, type, null);
    }

    /**
     * The value and Type go to ConstantProjection as given, and nothing here checks that they
     * agree. The count factories below use constant(1, Type.Int) as their counted expression.
     */
    public static ConstantProjection constant(Object value, Type type, String alias) {
        return new ConstantProjection(value, type, alias);
    }

    /**
     * Same as the three-argument form with a null alias.
     */
    public static ConstantProjection constant(Object value, Type type) {
        return constant(value, type, null);
    }

    /**
     * Delegates with a null alias, so the result type is fixed at Type.String by the overload it
     * calls.
     */
    public static CaseWhenProjection caseWhen(DisaggregateProjection source, CustomGroupColumn options) {
        return caseWhen(source, options, null);
    }

    /**
     * The result Type is always Type.String here, whatever the type of source. Use the
     * five-argument overload to declare another type.
     */
    public static CaseWhenProjection caseWhen(DisaggregateProjection source, CustomGroupColumn options, String alias) {
        return new CaseWhenProjection(source, options, Type.String, alias);
    }

    /**
     * Each Pair couples a Condition with the projection that goes with it. The list is handed over
     * as built by the caller. No source fixes the result type here, so the caller must supply it.
     */
    public static CaseWhenProjection caseWhen(List<Pair<Condition, DisaggregateProjection>> caseWhenPairList, Type type, String alias) {
        return new CaseWhenProjection(caseWhenPairList, type, alias);
    }

    /**
     * Combines the source-and-options form with explicit condition pairs. Unlike the two- and
     * three-argument source forms, the type here is the caller's choice rather than Type.String.
     */
    public static CaseWhenProjection caseWhen(DisaggregateProjection source, CustomGroupColumn options, List<Pair<Condition, DisaggregateProjection>> caseWhenPairList, Type type, String alias) {
        return new CaseWhenProjection(source, options, caseWhenPairList, type, alias);
    }

    /**
     * 统计字段
     *
     * @return
     */
    public static AggregateBasicFunctionProjection count() {
        // COUNT with the constant 1 as its target, so no field needs to be named. The result is
        // declared Type.Long, and both the aggregate and the constant are left without an alias or
        // a filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, constant(1, Type.Int), Type.Long, null);
    }

    /**
     * 统计字段,过滤掉不符合filter的数据
     *
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection count(Condition filter) {
        // Same as count() but passes filter as the fifth constructor argument. The inner constant
        // still has no alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, constant(1, Type.Int), Type.Long, null, filter);
    }

    /**
     * Delegates to count(DisaggregateProjection, String). returnName becomes the COUNT's alias,
     * the constant 1 stays unnamed, and the result type is Type.Long.
     */
    public static AggregateBasicFunctionProjection count(String returnName) {
        return count(constant(1, Type.Int), returnName);
    }

    /**
     * The two strings have different roles. name aliases the inner constant, while returnName
     * aliases the COUNT result. For example, count("total", "one") yields a COUNT named "total"
     * over a constant 1 named "one", and swapping the arguments swaps those roles.
     */
    public static AggregateBasicFunctionProjection count(String returnName, String name) {
        return count(constant(1, Type.Int, name), returnName);
    }

    /**
     * 统计字段,过滤掉不符合filter的数据
     *
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection count(String returnName, String name, Condition filter) {
        // Uses the same naming split as count(returnName, name), but calls the constructor
        // directly so that the filter can be passed as well.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, constant(1, Type.Int, name), Type.Long, returnName, filter);
    }

    /**
     * Counts the given target rather than a constant. The result is Type.Long with no alias and no
     * filter.
     */
    public static AggregateBasicFunctionProjection count(DisaggregateProjection target) {
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, target, Type.Long, null);
    }

    /**
     * 统计字段,过滤掉不符合filter的数据
     *
     * @param target
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection count(DisaggregateProjection target, Condition filter) {
        // Same as count(target) with the filter added as the last constructor argument.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, target, Type.Long, null, filter);
    }

    public static AggregateBasicFunctionProjection count(DisaggregateProjection target, String returnName) {
        // Same as count(target) but names the result returnName. The type stays Type.Long.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, target, Type.Long, returnName);
    }

    public static AggregateBasicFunctionProjection count(DisaggregateProjection target, Type type, String returnName) {
        // The caller's type replaces the default Type.Long, for example Type.Int for a smaller
        // result column.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, target, type, returnName);
    }

    /**
     * 统计字段,过滤掉不符合filter的数据
     *
     * @param target
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection count(DisaggregateProjection target, Type type, String returnName, Condition filter) {
        // The fullest COUNT form, which sets target, type, name and filter explicitly.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.COUNT, target, type, returnName, filter);
    }

    /**
     * Defaults cascade through two overloads. stringAppend(target) calls stringAppend(target,
     * Type.String), which calls stringAppend(target, Type.String, null), which builds the APPEND
     * aggregate.
     */
    public static AggregateBasicFunctionProjection stringAppend(DisaggregateProjection target) {
        return stringAppend(target, Type.String);
    }

    /**
     * Fills in a null returnName and keeps the caller's type.
     */
    public static AggregateBasicFunctionProjection stringAppend(DisaggregateProjection target, Type type) {
        return stringAppend(target, type, null);
    }

    /**
     * 字符串连结
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection stringAppend(DisaggregateProjection target, Type type, String returnName) {
        // Builds the APPEND aggregate without a filter. Any separator or ordering is not set here;
        // only function, target, type and name are passed.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.APPEND, target, type, returnName);
    }

    /**
     * 字符串连结,过滤掉不符合filter的数据
     *
     * @param target
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection stringAppend(DisaggregateProjection target, Type type, String returnName, Condition filter) {
        // Same as the four-argument form's sibling above, with the filter passed as the fifth
        // constructor argument.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.APPEND, target, type, returnName, filter);
    }

    /**
     * 数值型一个字段去重之后的统计
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection distinctCount(DisaggregateProjection target) {
        // DISTINCT_COUNT with the defaults Type.Long, no alias and no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_COUNT, target, Type.Long, null);
    }

    public static AggregateBasicFunctionProjection distinctCount(DisaggregateProjection target, String returnName) {
        // Names the result and keeps Type.Long as the type.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_COUNT, target, Type.Long, returnName);
    }

    /**
     * 数值型一个字段去重之后的统计,过滤掉不符合filter的数据
     *
     * @param target
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection distinctCount(DisaggregateProjection target, Condition filter) {
        // Passes the filter but keeps the default Type.Long and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_COUNT, target, Type.Long, null, filter);
    }

    /**
     * The parameter order here is (returnName, type), the reverse of count's (type, returnName),
     * so callers switching between the two must reorder their arguments.
     */
    public static AggregateBasicFunctionProjection distinctCount(DisaggregateProjection target, String returnName, Type type) {
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_COUNT, target, type, returnName);
    }

    /**
     * 数值型一个字段去重之后的统计,过滤掉不符合filter的数据
     *
     * @param target
     * @param filter
     * @return
     */
    public static AggregateBasicFunctionProjection distinctCount(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest DISTINCT_COUNT form, using the same (returnName, type) order followed by the
        // filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_COUNT, target, type, returnName, filter);
    }

    /**
     * 求平均
     *
     * @param target
     * @param type
     * @param returnName
     * @return
     */
    public static AggregateBasicFunctionProjection avg(DisaggregateProjection target, Type type, String returnName) {
        // AVG with the result type chosen by the caller. There is no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.AVG, target, type, returnName);
    }

    /**
     * 求平均,默认double
     *
     * @param target
     * @param returnName
     * @return
     */
    public static AggregateBasicFunctionProjection avg(DisaggregateProjection target, String returnName) {
        // Delegates with Type.Double as the default result type.
        return avg(target, Type.Double, returnName);
    }

    public static AggregateBasicFunctionProjection avg(DisaggregateProjection target) {
        // Uses the same defaults as avg(target, returnName), but with a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.AVG, target, Type.Double, null);
    }

    public static AggregateBasicFunctionProjection avg(DisaggregateProjection target, Condition filter) {
        // Adds a filter while keeping Type.Double and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.AVG, target, Type.Double, null, filter);
    }

    public static AggregateBasicFunctionProjection avg(DisaggregateProjection target, Type type, String returnName, Condition filter) {
        // The fullest AVG form. Note its (type, returnName) order, unlike sum's (returnName,
        // type).
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.AVG, target, type, returnName, filter);
    }

    /**
     * 求合计,默认double
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target) {
        // Resolves to sum(target, String, Type) with a null name, because the third argument is a
        // Type and not a Condition. So sum(x) equals sum(x, (String) null, Type.Double).
        return sum(target, null, Type.Double);
    }

    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target, Type type) {
        // Takes the same path as sum(target), with the caller's type in place of Type.Double.
        return sum(target, null, type);
    }

    /**
     * 求合计
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target, Type type, Condition condition) {
        // The third argument is a Condition, which distinguishes this overload from sum(target,
        // String, Type). The alias is always null here.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM, target, type, null, condition);
    }

    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target, String returnName) {
        // Named SUM with the default Type.Double.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM, target, Type.Double, returnName);
    }

    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target, String returnName, Type type) {
        // Named SUM with the caller's type and no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection sum(DisaggregateProjection target, String returnName, Type type, Condition condition) {
        // The fullest SUM form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM, target, type, returnName, condition);
    }

    /**
     * 求平方和
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection sumSquare(DisaggregateProjection target, String returnName) {
        // Delegates to the (returnName, Type) overload with Type.Double.
        return sumSquare(target, returnName, Type.Double);
    }

    public static AggregateBasicFunctionProjection sumSquare(DisaggregateProjection target, Condition filter) {
        // SUM_SQUARE with a filter, using Type.Double and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM_SQUARE, target, Type.Double, null, filter);
    }

    public static AggregateBasicFunctionProjection sumSquare(DisaggregateProjection target) {
        // SUM_SQUARE with all defaults: Type.Double, no alias and no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM_SQUARE, target, Type.Double, null);
    }

    public static AggregateBasicFunctionProjection sumSquare(DisaggregateProjection target, String returnName, Type type) {
        // Caller sets both name and type. There is no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM_SQUARE, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection sumSquare(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest SUM_SQUARE form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.SUM_SQUARE, target, type, returnName, filter);

    }

    /**
     * 最大
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection max(DisaggregateProjection target) {
        // Resolves to max(target, String, Type) because the third argument is a Type. The result
        // is declared Type.Double even when target is a date or string field, so pass a Type to
        // keep the target's own type.
        return max(target, null, Type.Double);
    }

    public static AggregateBasicFunctionProjection max(DisaggregateProjection target, String returnName) {
        // Names the result but still declares Type.Double.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MAX, target, Type.Double, returnName);
    }

    public static AggregateBasicFunctionProjection max(DisaggregateProjection target, Type type) {
        // Caller's type with a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MAX, target, type, null);
    }

    public static AggregateBasicFunctionProjection max(DisaggregateProjection target, String returnName, Type type) {
        // Caller's name and type, with no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MAX, target, type, returnName);
    }


    public static AggregateBasicFunctionProjection max(DisaggregateProjection target, Type type, Condition filter) {
        // Filtered MAX with a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MAX, target, type, null, filter);
    }

    public static AggregateBasicFunctionProjection max(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest MAX form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MAX, target, type, returnName, filter);
    }

    /**
     * 最小
     *
     * @param target
     * @return
     */
    public static AggregateBasicFunctionProjection min(DisaggregateProjection target) {
        // Mirrors max(target). It resolves to the (String, Type) overload with a null name and a
        // result declared Type.Double.
        return min(target, null, Type.Double);
    }

    public static AggregateBasicFunctionProjection min(DisaggregateProjection target, String returnName) {
        // Names the result but keeps Type.Double.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MIN, target, Type.Double, returnName);
    }

    public static AggregateBasicFunctionProjection min(DisaggregateProjection target, String returnName, Type type) {
        // Caller's name and type, with no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MIN, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection min(DisaggregateProjection target, Type type) {
        // Caller's type with a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MIN, target, type, null);
    }

    public static AggregateBasicFunctionProjection min(DisaggregateProjection target, Type type, Condition filter) {
        // Filtered MIN with a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MIN, target, type, null, filter);
    }

    public static AggregateBasicFunctionProjection min(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest MIN form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MIN, target, type, returnName, filter);
    }

    public static AggregateBasicFunctionProjection standardDeviation(DisaggregateProjection target, String returnName, Type type) {
        // Takes (returnName, type) in that order, which matches sum and max rather than avg.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.STANDARD_DEVIATION, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection standardDeviation(DisaggregateProjection target) {
        // Delegates to standardDeviation(target, Type) with Type.Double.
        return standardDeviation(target, Type.Double);
    }

    public static AggregateBasicFunctionProjection standardDeviation(DisaggregateProjection target, Condition filter) {
        // Filtered, with Type.Double and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.STANDARD_DEVIATION, target, Type.Double, null, filter);
    }

    public static AggregateBasicFunctionProjection standardDeviation(DisaggregateProjection target, Type type) {
        // Caller's type, no alias and no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.STANDARD_DEVIATION, target, type, null);
    }

    public static AggregateBasicFunctionProjection standardDeviation(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest STANDARD_DEVIATION form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.STANDARD_DEVIATION, target, type, returnName, filter);
    }

    public static AggregateBasicFunctionProjection median(DisaggregateProjection target, Type type) {
        // MEDIAN with the caller's type and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MEDIAN, target, type, null);
    }

    public static AggregateBasicFunctionProjection median(DisaggregateProjection target) {
        // Delegates with Type.Double as the default.
        return median(target, Type.Double);
    }

    public static AggregateBasicFunctionProjection median(DisaggregateProjection target, String returnName, Type type) {
        // Named MEDIAN without a filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MEDIAN, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection median(DisaggregateProjection target, Condition filter) {
        // Filtered MEDIAN with Type.Double and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MEDIAN, target, Type.Double, null, filter);
    }


    public static AggregateBasicFunctionProjection median(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest MEDIAN form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.MEDIAN, target, type, returnName, filter);
    }

    public static AggregateBasicFunctionProjection variance(DisaggregateProjection target, Type type) {
        // VARIANCE with the caller's type and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.VARIANCE, target, type, null);
    }

    public static AggregateBasicFunctionProjection variance(DisaggregateProjection target) {
        // Delegates with Type.Double as the default.
        return variance(target, Type.Double);
    }

    public static AggregateBasicFunctionProjection variance(DisaggregateProjection target, Condition filter) {
        // Filtered VARIANCE with Type.Double and a null alias.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.VARIANCE, target, Type.Double, null, filter);
    }


    public static AggregateBasicFunctionProjection variance(DisaggregateProjection target, String returnName, Type type) {
        // Named VARIANCE without a filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.VARIANCE, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection variance(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest VARIANCE form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.VARIANCE, target, type, returnName, filter);
    }

    public static AggregateBasicFunctionProjection percentile(DisaggregateProjection target, double percentile) {
        // Puts the requested fraction into an immutable single-entry map under the key
        // "percentile", with the double autoboxed. No range check is made here, so 0.9 and 90 both
        // pass through unchanged.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.PERCENTILE, target, Type.Double, null, Collections.singletonMap("percentile", percentile));
    }

    public static AggregateBasicFunctionProjection percentile(DisaggregateProjection target, String returnName, Type type, double percentile) {
        // Same map as the two-argument form, with the caller's name and type.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.PERCENTILE, target, type, returnName, Collections.singletonMap("percentile", percentile));
    }


    public static AggregateBasicFunctionProjection percentile(DisaggregateProjection target, String returnName, Type type, double percentile, Condition condition) {
        // The filter comes before the parameter map in this constructor call, which is the same
        // order the first and last factories use.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.PERCENTILE, target, type, returnName, condition, Collections.singletonMap("percentile", percentile));
    }

    public static AggregateBasicFunctionProjection approximateDistinctCount(DisaggregateProjection target) {
        // APPROXIMATE_DISTINCT_COUNT with Type.Long, no alias and no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT, target, Type.Long, null);
    }

    public static AggregateBasicFunctionProjection approximateDistinctCount(DisaggregateProjection target, String returnName, Type type) {
        // Caller's name and type, with no filter.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection approximateDistinctCount(DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // The fullest APPROXIMATE_DISTINCT_COUNT form.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT, target, type, returnName, filter);
    }


    /**
     * @param target
     * @param returnName
     * @param type
     * @param ignoreNulls 是否忽略null值
     * @return
     */
    public static AggregateBasicFunctionProjection first(DisaggregateProjection target, String returnName, Type type, boolean ignoreNulls) {
        // The ignoreNulls flag is carried in a single-entry map under the key "ignore_nulls". No
        // FIRST overload supplies a default, so every caller must choose the flag.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.FIRST, target, type, returnName, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    public static AggregateBasicFunctionProjection first(DisaggregateProjection target, String returnName, Type type, boolean ignoreNulls, Condition filter) {
        // Same map as above, with the filter placed before it in the constructor arguments.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.FIRST, target, type, returnName, filter, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    /**
     * @param target
     * @param returnName
     * @param type
     * @param ignoreNulls 是否忽略null值
     * @return
     */
    public static AggregateBasicFunctionProjection last(DisaggregateProjection target, String returnName, Type type, boolean ignoreNulls) {
        // Mirrors first, carrying the flag under the same "ignore_nulls" key.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.LAST, target, type, returnName, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }


    public static AggregateBasicFunctionProjection last(DisaggregateProjection target, String returnName, Type type, boolean ignoreNulls, Condition filter) {
        // Filtered LAST, with the same argument order as the filtered first.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.LAST, target, type, returnName, filter, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    public static AggregateBasicFunctionProjection grouping(DisaggregateProjection target, String returnName, Type type, Condition condition) {
        // GROUPING with the caller's type and a condition.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.GROUPING, target, type, returnName, condition);
    }

    public static AggregateBasicFunctionProjection grouping(DisaggregateProjection target, String returnName, Type type) {
        // GROUPING without a condition.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.GROUPING, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection grouping(DisaggregateProjection target, String returnName) {
        // Defaults the result type to Type.Int, unlike most aggregates here, which default to
        // Type.Double or Type.Long.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.GROUPING, target, Type.Int, returnName);
    }

    public static AggregateBasicFunctionProjection distinctValues(DisaggregateProjection target, String returnName, Type type, Condition condition) {
        // DISTINCT_VALUES with the caller's type and a condition.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_VALUES, target, type, returnName, condition);
    }

    public static AggregateBasicFunctionProjection distinctValues(DisaggregateProjection target, String returnName, Type type) {
        // DISTINCT_VALUES without a condition.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_VALUES, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection distinctValues(DisaggregateProjection target, String returnName) {
        // Defaults the result type to Type.String.
        return new AggregateBasicFunctionProjection(BasicAggregateFunction.DISTINCT_VALUES, target, Type.String, returnName);
    }

    public static AggregateBasicFunctionProjection agg(BasicAggregateFunction function, DisaggregateProjection target, String returnName, Type type) {
        // Generic form that accepts any BasicAggregateFunction. No parameter map is passed, so a
        // PERCENTILE, FIRST or LAST built here lacks the "percentile" or "ignore_nulls" entry that
        // the dedicated factories add.
        return new AggregateBasicFunctionProjection(function, target, type, returnName);
    }

    public static AggregateBasicFunctionProjection agg(BasicAggregateFunction function, DisaggregateProjection target, String returnName, Type type, Condition filter) {
        // Generic form with a filter. It likewise passes no parameter map.
        return new AggregateBasicFunctionProjection(function, target, type, returnName, filter);
    }

    public static AggregateBasicFunctionProjection agg(BasicAggregateFunction function, DisaggregateProjection target, Type type) {
        // Resolves to agg(function, target, String, Type) with a null name, because the fourth
        // argument is a Type.
        return agg(function, target, null, type);
    }

    public static AggregateBasicFunctionProjection agg(BasicAggregateFunction function, DisaggregateProjection target, Type type, Condition filter) {
        // Generic filtered form with a null alias.
        return new AggregateBasicFunctionProjection(function, target, type, null, filter);
    }

    /**
     * 按年分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection year(DisaggregateProjection target) {
        // Delegates with a null alias. The result type is Type.Int.
        return year(target, null);
    }

    public static DisaggregateBasicFunctionProjection year(DisaggregateProjection target, String returnName) {
        // YEAR yields Type.Int, while yearOfDate yields Type.Date for the same target.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR, target, Type.Int, returnName);
    }

    /**
     * 按年日期分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection yearOfDate(DisaggregateProjection target) {
        // Delegates with a null alias.
        return yearOfDate(target, null);
    }

    public static DisaggregateBasicFunctionProjection yearOfDate(DisaggregateProjection target, String returnName) {
        // Declares Type.Date, in contrast to year's Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR_OF_DATE, target, Type.Date, returnName);
    }

    /**
     * 按月分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection month(DisaggregateProjection target) {
        // Delegates with a null alias.
        return month(target, null);
    }

    public static DisaggregateBasicFunctionProjection month(DisaggregateProjection target, String returnName) {
        // MONTH yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.MONTH, target, Type.Int, returnName);
    }

    /**
     * 按日分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection day(DisaggregateProjection target) {
        // Delegates to day(target, String), which is declared further down and yields Type.Int.
        return day(target, null);
    }

    public static DisaggregateBasicFunctionProjection hour(DisaggregateProjection target, String returnName) {
        // HOUR yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.HOUR, target, Type.Int, returnName);
    }

    /**
     * 按小时
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection hour(DisaggregateProjection target) {
        // Delegates with a null alias.
        return hour(target, null);
    }

    public static DisaggregateBasicFunctionProjection minute(DisaggregateProjection target, String returnName) {
        // MINUTE yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.MINUTE, target, Type.Int, returnName);
    }

    /**
     * 按分
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection minute(DisaggregateProjection target) {
        // Delegates with a null alias.
        return minute(target, null);
    }

    public static DisaggregateBasicFunctionProjection second(DisaggregateProjection target, String returnName) {
        // SECOND yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.SECOND, target, Type.Int, returnName);
    }

    /**
     * 按秒
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection second(DisaggregateProjection target) {
        // Delegates with a null alias.
        return second(target, null);
    }

    public static DisaggregateBasicFunctionProjection day(DisaggregateProjection target, String returnName) {
        // DAY yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DAY, target, Type.Int, returnName);
    }

    /**
     * 按日期
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection date(DisaggregateProjection target) {
        // Delegates with a null alias.
        return date(target, null);
    }

    public static DisaggregateBasicFunctionProjection date(DisaggregateProjection target, String returnName) {
        // DATE yields Type.Date.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DATE, target, Type.Date, returnName);
    }

    /**
     * 按季节分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection season(DisaggregateProjection target) {
        // Delegates with a null alias.
        return season(target, null);
    }

    public static DisaggregateBasicFunctionProjection season(DisaggregateProjection target, String returnName) {
        // SEASON yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.SEASON, target, Type.Int, returnName);
    }

    /**
     * 按今年的某周 在本周的第几天
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection week(DisaggregateProjection target) {
        // Delegates with a null alias.
        return week(target, null);
    }

    public static DisaggregateBasicFunctionProjection week(DisaggregateProjection target, String returnName) {
        // WEEK yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.WEEK, target, Type.Int, returnName);
    }

    /**
     * 按周,在本年第几周
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection weekCount(DisaggregateProjection target) {
        // Delegates with a null alias.
        return weekCount(target, null);
    }

    public static DisaggregateBasicFunctionProjection weekCount(DisaggregateProjection target, String returnName) {
        // WEEK_COUNT yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.WEEK_COUNT, target, Type.Int, returnName);
    }

    /**
     * 按年月
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection yearMonth(DisaggregateProjection target) {
        // Delegates with a null alias.
        return yearMonth(target, null);
    }

    public static DisaggregateBasicFunctionProjection yearMonth(DisaggregateProjection target, String returnName) {
        // YEAR_MONTH is declared Type.Date, not an integer.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR_MONTH, target, Type.Date, returnName);
    }

    /**
     * 按天小时
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection dateHour(DisaggregateProjection target) {
        // Delegates with a null alias.
        return dateHour(target, null);
    }

    public static DisaggregateBasicFunctionProjection dateHour(DisaggregateProjection target, String returnName) {
        // DATE_HOUR and the finer variants below are declared Type.Timestamp, while the coarser
        // year and month combinations are declared Type.Date.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DATE_HOUR, target, Type.Timestamp, returnName);
    }

    /**
     * 按天小时分钟
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection dateHourMinute(DisaggregateProjection target) {
        // Delegates with a null alias.
        return dateHourMinute(target, null);
    }

    public static DisaggregateBasicFunctionProjection dateHourMinute(DisaggregateProjection target, String returnName) {
        // DATE_HOUR_MINUTE yields Type.Timestamp.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DATE_HOUR_MINUTE, target, Type.Timestamp, returnName);
    }

    /**
     * 按天小时分钟秒
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection dateHourMinuteSecond(DisaggregateProjection target) {
        // Delegates with a null alias.
        return dateHourMinuteSecond(target, null);
    }

    public static DisaggregateBasicFunctionProjection dateHourMinuteSecond(DisaggregateProjection target, String returnName) {
        // DATE_HOUR_MINUTE_SECOND yields Type.Timestamp.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND, target, Type.Timestamp, returnName);
    }

    /**
     * 按时间戳
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection timestamp(DisaggregateProjection target) {
        // Delegates with a null alias.
        return timestamp(target, null);
    }

    public static DisaggregateBasicFunctionProjection timestamp(DisaggregateProjection target, String returnName) {
        // TIMESTAMP yields Type.Timestamp.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.TIMESTAMP, target, Type.Timestamp, returnName);
    }

    /**
     * 按年季节分组
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection yearSeason(DisaggregateProjection target) {
        // Delegates with a null alias.
        return yearSeason(target, null);
    }

    public static DisaggregateBasicFunctionProjection yearSeason(DisaggregateProjection target, String returnName) {
        // YEAR_SEASON is declared Type.Date.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR_SEASON, target, Type.Date, returnName);
    }

    /**
     * 按年周数
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection yearWeekCount(DisaggregateProjection target) {
        // Delegates with a null alias.
        return yearWeekCount(target, null);
    }

    public static DisaggregateBasicFunctionProjection yearWeekCount(DisaggregateProjection target, String returnName) {
        // YEAR_WEEKCOUNT is declared Type.Date.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR_WEEKCOUNT, target, Type.Date, returnName);
    }

    /**
     * 按年某天
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection yearDay(DisaggregateProjection target) {
        // Delegates with a null alias.
        return yearDay(target, null);
    }

    public static DisaggregateBasicFunctionProjection yearDay(DisaggregateProjection target, String returnName) {
        // The method name yearDay maps to the DAY_IN_YEAR function and yields Type.Int.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.DAY_IN_YEAR, target, Type.Int, returnName);
    }

    /**
     * 按月日
     *
     * @param target
     * @return
     */
    public static DisaggregateBasicFunctionProjection monthDay(DisaggregateProjection target) {
        // Delegates with a null alias.
        return monthDay(target, null);
    }

    public static DisaggregateBasicFunctionProjection monthDay(DisaggregateProjection target, String returnName) {
        // MONTH_DAY is declared Type.Date.
        return new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.MONTH_DAY, target, Type.Date, returnName);
    }

    /**
     * 跟别的列有关的 默认double
     *
     * @param clz     公式
     * @param depends 依赖字段
     * @return
     */
    public static DisaggregateFormulaProjection calculate(String clz, Map<String, DisaggregateProjection> depends) {
        // Delegates with a null name and Type.Double.
        return calculate(clz, depends, null, Type.Double);
    }

    /**
     * 跟别的列有关的 默认double
     *
     * @param clz        公式
     * @param depends    依赖字段
     * @param returnName
     * @return
     */
    public static DisaggregateFormulaProjection calculate(String clz, Map<String, DisaggregateProjection> depends, String returnName) {
        // Delegates with the caller's name and Type.Double.
        return calculate(clz, depends, returnName, Type.Double);
    }

    public static DisaggregateFormulaProjection calculate(String clz, Map<String, DisaggregateProjection> depends, Type type) {
        // Delegates with a null name and the caller's type.
        return calculate(clz, depends, null, type);
    }

    /**
     * 跟别的列有关的 需要设定返回类型
     *
     * @param clz        公式
     * @param depends    依赖字段
     * @param returnName
     * @param type
     * @return
     */
    public static DisaggregateFormulaProjection calculate(String clz, Map<String, DisaggregateProjection> depends, String returnName, Type type) {
        // The formula text and the depends map go to the constructor as given. This is the only
        // calculate overload that constructs the projection.
        return new DisaggregateFormulaProjection(clz, depends, type, returnName);
    }

    /**
     * 公式函数--EX:APPEND(车型,',')
     * 存在不支持公式的标志的函数公式，EX:LTE({{常数|9000}},{{分组01|1}},2,NULL,FALSE)五个传参
     *
     * @param clz
     * @return
     */
    public static DisaggregateFormulaProjection formula(String clz) {
        // Builds a new empty HashMap on every call, so no two projections made here share a map
        // instance. The type is fixed at Type.Double; for another type, call calculate with an
        // empty map and the wanted Type.
        return new DisaggregateFormulaProjection(clz, new HashMap<String, DisaggregateProjection>(), Type.Double, null);
    }

    /**
     * 公式函数--EX:APPEND(车型,',')
     * 存在不支持公式的标志的函数公式，EX:LTE({{常数|9000}},{{分组01|1}},2,NULL,FALSE)五个传参
     *
     * @param clz        公式
     * @param returnName
     * @return
     */
    public static DisaggregateFormulaProjection formula(String clz, String returnName) {
        // Same as formula(clz) with the result named returnName.
        return new DisaggregateFormulaProjection(clz, new HashMap<String, DisaggregateProjection>(), Type.Double, returnName);
    }


    /**
     * 给这个projection设定别名，专门用于某些公式后将一个projection生成好几个
     *
     * @param projection
     * @param returnName
     * @param <T>
     * @return
     */
    public static <T extends Projection> T applyAlias(T projection, String returnName) {
        // A new visitor per call keeps the alias set on it from carrying over to any other call.
        AliasApplyVisitor visitor = new AliasApplyVisitor();
        // The alias is set before applying, and this is the only way this method gives the visitor
        // its alias.
        visitor.setAlias(returnName);
        // The generic bound lets the result keep the caller's static type T. Whether it is the
        // same instance or a new one is decided by AliasApplyVisitor.
        return visitor.applyAlias(projection);
    }


    /**
     * 跟别的列有关的 默认double
     *
     * @param clz        公式
     * @param depends    依赖字段
     * @param returnName
     * @return
     */
    public static AggregateFormulaProjection aggFormula(String clz, Map<String, AggregateProjection> depends, String returnName) {
        // The depends map holds AggregateProjection values, unlike calculate's
        // DisaggregateProjection. The result type defaults to Type.Double.
        return aggFormula(clz, depends, returnName, Type.Double);
    }


    /**
     * 跟别的列有关的 需要设定返回类型
     *
     * @param clz        公式
     * @param depends    依赖字段
     * @param returnName 返回名
     * @param type       返回类型
     * @return
     */
    public static AggregateFormulaProjection aggFormula(String clz, Map<String, AggregateProjection> depends, String returnName, Type type) {
        // The only aggFormula overload that constructs the projection. The others pass a null
        // name, Type.Double, or both.
        return new AggregateFormulaProjection(clz, depends, type, returnName);
    }

    /**
     * 跟别的列有关的 默认double
     *
     * @param clz     公式
     * @param depends 依赖字段
     * @return
     */
    public static AggregateFormulaProjection aggFormula(String clz, Map<String, AggregateProjection> depends) {
        // Delegates with a null name and Type.Double.
        return aggFormula(clz, depends, null, Type.Double);
    }

    public static AggregateFormulaProjection aggFormula(String clz, Map<String, AggregateProjection> depends, Type type) {
        // Delegates with a null name and the caller's type.
        return aggFormula(clz, depends, null, type);
    }

    public static DisaggregateDataMineProjection dataMine(String paramName, Type type) {
        // Takes no alias argument. paramName and type are passed to the constructor as given.
        return new DisaggregateDataMineProjection(paramName, type);
    }

}
