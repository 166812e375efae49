/*
 * Static factories that assemble the selector's dimension objects: plain and function-derived
 * fields, constants, formulas, case-when and condition-based values, aggregates, running totals,
 * ranks, window and table calculations, and define dimensions that pair a group list with an
 * aggregate. Each method only fills defaults, such as a null alias, empty partition or order
 * lists, a fixed result Type or a fixed aggregate function. It passes everything else as given to
 * a constructor or to DefineDimension.create. The results nest: any Dimension can become the
 * summary of an AggDimension, an AggDimension is the measure of a DefineDimension, and windowAgg
 * and tableCalAgg wrap window and table-calculation dimensions as aggregates. No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods. The field, functionField, constant, formula and caseWhen overloads
 * without an alias parameter pass null for it.
 */
public class BaseDimensions {
    //无条件的维度
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension) {
        // Both condition arguments are the JDK's shared immutable empty collections, column is
        // false and the type is DefineType.DEF.
        return DefineDimension.create(groups, aggDimension, Collections.emptyMap(), Collections.emptyList(), false, DefineType.DEF);
    }

    //有条件的维度
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension, Map<List<Dimension>, Condition> dimensionConditions, List<Condition> measureConditions) {
        // Keeps the unconditional defaults, but passes the caller's dimension-condition map, keyed
        // by a list of dimensions, and the measure-condition list as given.
        return DefineDimension.create(groups, aggDimension, dimensionConditions, measureConditions, false, DefineType.DEF);
    }

    /**
     * Adds the column flag to the conditional form; every other overload here that goes through
     * DefineDimension.create without a column parameter passes false.
     */
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension, Map<List<Dimension>, Condition> dimensionConditions, List<Condition> measureConditions, boolean column) {
        return DefineDimension.create(groups, aggDimension, dimensionConditions, measureConditions, column, DefineType.DEF);
    }

    /**
     * Most general route through create, where the caller picks any DefineType, the column flag
     * and the alias, so fixed, include and exclude can all be expressed by choosing DEF, DEF_ADD
     * or DEF_SUB. The parameter order here is defineType then column, while create receives column
     * then defineType.
     */
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension, Map<List<Dimension>, Condition> dimensionConditions, List<Condition> measureConditions, DefineType defineType, boolean column, String alias) {
        return DefineDimension.create(groups, aggDimension, dimensionConditions, measureConditions, column, defineType, alias);
    }

    /**
     * Same defaults as the unconditional fixed form except that the type is DefineType.DEF_ADD.
     */
    public static DefineDimension include(List<Dimension> groups, AggDimension aggDimension) {
        return DefineDimension.create(groups, aggDimension, Collections.emptyMap(), Collections.emptyList(), false, DefineType.DEF_ADD);
    }

    /**
     * Conditional include passes both condition collections as given, with column false and
     * DEF_ADD.
     */
    public static DefineDimension include(List<Dimension> groups, AggDimension aggDimension, Map<List<Dimension>, Condition> dimensionConditions, List<Condition> measureConditions) {
        return DefineDimension.create(groups, aggDimension, dimensionConditions, measureConditions, false, DefineType.DEF_ADD);
    }

    /**
     * Unconditional exclude uses DefineType.DEF_SUB and otherwise the same empty conditions and
     * false column as fixed.
     */
    public static DefineDimension exclude(List<Dimension> groups, AggDimension aggDimension) {
        return DefineDimension.create(groups, aggDimension, Collections.emptyMap(), Collections.emptyList(), false, DefineType.DEF_SUB);
    }

    /**
     * Conditional exclude passes both condition collections as given, with column false and
     * DEF_SUB.
     */
    public static DefineDimension exclude(List<Dimension> groups, AggDimension aggDimension, Map<List<Dimension>, Condition> dimensionConditions, List<Condition> measureConditions) {
        return DefineDimension.create(groups, aggDimension, dimensionConditions, measureConditions, false, DefineType.DEF_SUB);
    }

    /**
     * Named variant of the unconditional fixed form; it uses the create overload that accepts an
     * alias, keeping DEF and column false.
     */
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension, String alias) {
        return DefineDimension.create(groups, aggDimension, Collections.emptyMap(), Collections.emptyList(), false, DefineType.DEF, alias);
    }

    /**
     * Lets the caller choose the DefineType while supplying no conditions; called with DEF it
     * makes the same create call as fixed(groups, aggDimension, alias).
     */
    public static DefineDimension fixed(List<Dimension> groups, AggDimension aggDimension, DefineType defineType, String alias) {
        return DefineDimension.create(groups, aggDimension, Collections.emptyMap(), Collections.emptyList(), false, defineType, alias);
    }

    /**
     * Bypasses create and calls the DefineDimension constructor directly, so three separate filter
     * sets can be given: defFilters and entityFilters as lists and subQueryFilters as a map keyed
     * by dimension lists.
     */
    public static DefineDimension fixed(List<Dimension> groups,
                                        AggDimension aggDimension, List<com.solberix.selector.api.condition.Condition> defFilters,
                                        List<com.solberix.selector.api.condition.Condition> entityFilters, Map<List<Dimension>, com.solberix.selector.api.condition.Condition> subQueryFilters) {
        // Measure filters start as a new mutable ArrayList, not an immutable empty list; the
        // AutoEarlierContext and alias are null, column is false and the type is DEF.
        return new DefineDimension(groups, aggDimension, defFilters, entityFilters, subQueryFilters, new ArrayList<>(), null, false, DefineType.DEF, null);
    }

    /**
     * Full constructor form: every argument, including the AutoEarlierContext that the shorter
     * overload sets to null, goes to the DefineDimension constructor in the same order.
     */
    public static DefineDimension fixed(List<Dimension> groups,
                                        AggDimension aggDimension, List<com.solberix.selector.api.condition.Condition> defFilters,
                                        List<com.solberix.selector.api.condition.Condition> entityFilters, Map<List<Dimension>, com.solberix.selector.api.condition.Condition> subQueryFilters,
                                        List<com.solberix.selector.api.condition.Condition> measureFilters, DefineDimension.AutoEarlierContext context, boolean column, DefineType defineType, String alias) {
        return new DefineDimension(groups, aggDimension, defFilters, entityFilters, subQueryFilters, measureFilters, context, column, defineType, alias);
    }

    /**
     * The result type is always Type.Double whatever the type of the dimension being totalled, so
     * an integer input still yields a Double-typed dimension. No Frame is passed in this overload.
     */
    public static TotalDimension total(List<Dimension> partitionBy, List<Order> orderBy, Dimension dimension, String alias) {
        return new TotalDimension(Type.Double, alias, partitionBy, orderBy, dimension);
    }

    /**
     * Same as the frame-less total but forwards an explicit window Frame to the six-argument
     * TotalDimension constructor.
     */
    public static TotalDimension total(List<Dimension> partitionBy, List<Order> orderBy, Dimension dimension, Frame frame, String alias) {
        return new TotalDimension(Type.Double, alias, partitionBy, orderBy, dimension, frame);
    }

    /**
     * Takes no value dimension, only partitioning and ordering, and fixes the result type at
     * Type.Int.
     */
    public static RankDimension rank(List<Dimension> partitionBy, List<Order> orderBy, String alias) {
        return new RankDimension(Type.Int, alias, partitionBy, orderBy);
    }

    /**
     * The FixedAggregateFunction is chosen by the caller and applied to the given dimension with
     * the given partition list; the result type is fixed at Type.Double.
     */
    public static AllValueDimension allValue(List<Dimension> partitionBy, Dimension dimension, String alias, FixedAggregateFunction function) {
        return new AllValueDimension(Type.Double, alias, partitionBy, dimension, function);
    }

    /**
     * Each aggregate helper below pairs the summary dimension with one FixedAggregateFunction
     * constant. Overloads with a Condition use the constructor form that puts the condition
     * second, between summary and function.
     */
    public static AggDimension count(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.COUNT);
    }

    public static AggDimension count(Dimension summary,
                                     Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.COUNT);
    }

    /**
     * Count is the only aggregate here with alias overloads; the other aggregate helpers never
     * supply an alias.
     */
    public static AggDimension count(Dimension summary,
                                     String alias) {
        return new AggDimension(summary, FixedAggregateFunction.COUNT, alias);
    }

    /**
     * Constructor argument order is summary, condition, function, alias.
     */
    public static AggDimension count(Dimension summary,
                                     Condition condition, String alias) {
        return new AggDimension(summary, condition, FixedAggregateFunction.COUNT, alias);
    }

    /**
     * APPEND has no alias or parameter-map overload, only the optional Condition.
     */
    public static AggDimension stringAppend(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.APPEND);
    }

    public static AggDimension stringAppend(Dimension summary, Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.APPEND);
    }

    /**
     * Exact distinct count; approximateDistinctCount below uses the separate
     * APPROXIMATE_DISTINCT_COUNT constant.
     */
    public static AggDimension distinctCount(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.DISTINCT_COUNT);
    }

    public static AggDimension distinctCount(Dimension summary,
                                             Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.DISTINCT_COUNT);
    }

    public static AggDimension avg(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.AVG);
    }

    public static AggDimension avg(Dimension summary,
                                   Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.AVG);
    }

    /**
     * Like the other plain aggregates, sum carries no parameter map; only percentile, first and
     * last add one.
     */
    public static AggDimension sum(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.SUM);
    }

    public static AggDimension sum(Dimension summary, Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.SUM);
    }

    public static AggDimension sumSquare(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.SUM_SQUARE);
    }

    public static AggDimension sumSquare(Dimension summary,
                                         Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.SUM_SQUARE);
    }

    public static AggDimension max(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.MAX);
    }

    public static AggDimension max(Dimension summary,
                                   Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.MAX);
    }

    public static AggDimension min(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.MIN);
    }

    public static AggDimension min(Dimension summary, Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.MIN);
    }

    public static AggDimension standardDeviation(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.STANDARD_DEVIATION);
    }

    public static AggDimension standardDeviation(Dimension summary,
                                                 Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.STANDARD_DEVIATION);
    }

    public static AggDimension median(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.MEDIAN);
    }

    public static AggDimension median(Dimension summary,
                                      Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.MEDIAN);
    }

    public static AggDimension variance(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.VARIANCE);
    }

    public static AggDimension variance(Dimension summary,
                                        Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.VARIANCE);
    }

    /**
     * The percentile value is boxed into an immutable single-entry map under the key "percentile";
     * for example, percentile(f, 0.9) passes the map {percentile=0.9}. No range check is done
     * here, so any double reaches AggDimension as given.
     */
    public static AggDimension percentile(Dimension summary,
                                          double percentile) {
        return new AggDimension(summary, FixedAggregateFunction.PERCENTILE, Collections.singletonMap("percentile", percentile));
    }

    /**
     * Same single-entry parameter map, with the condition placed between summary and function as
     * in the other conditional aggregates.
     */
    public static AggDimension percentile(Dimension summary,
                                          Condition condition,
                                          double percentile) {
        return new AggDimension(summary, condition, FixedAggregateFunction.PERCENTILE, Collections.singletonMap("percentile", percentile));
    }

    public static AggDimension approximateDistinctCount(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.APPROXIMATE_DISTINCT_COUNT);
    }

    public static AggDimension approximateDistinctCount(Dimension summary,
                                                        Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.APPROXIMATE_DISTINCT_COUNT);
    }

    /**
     * FIRST gets its null-handling flag as a boxed Boolean under the key "ignore_nulls" in an
     * immutable single-entry map; no overload omits the flag, so every caller must choose it.
     */
    public static AggDimension first(Dimension summary, boolean ignoreNulls) {
        return new AggDimension(summary, FixedAggregateFunction.FIRST, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    public static AggDimension first(Dimension summary, Condition condition, boolean ignoreNulls) {
        return new AggDimension(summary, condition, FixedAggregateFunction.FIRST, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    /**
     * LAST stores the flag under the same "ignore_nulls" key as first.
     */
    public static AggDimension last(Dimension summary, boolean ignoreNulls) {
        return new AggDimension(summary, FixedAggregateFunction.LAST, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    public static AggDimension last(Dimension summary, Condition condition, boolean ignoreNulls) {
        return new AggDimension(summary, condition, FixedAggregateFunction.LAST, Collections.singletonMap("ignore_nulls", ignoreNulls));
    }

    /**
     * GROUPING takes a summary dimension like the other aggregates, with an optional Condition
     * overload.
     */
    public static AggDimension grouping(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.GROUPING);
    }

    public static AggDimension grouping(Dimension summary, Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.GROUPING);
    }
    /**
     * FORMULA_AGG accepts any Dimension as its summary; the Condition overload follows.
     */
    public static AggDimension formulaAgg(Dimension summary) {
        return new AggDimension(summary, FixedAggregateFunction.FORMULA_AGG);
    }

    public static AggDimension formulaAgg(Dimension summary, Condition condition) {
        return new AggDimension(summary, condition, FixedAggregateFunction.FORMULA_AGG);
    }

    /**
     * TABCAL_AGG has no Condition overload; the parameter is named for a table calculation, but
     * its type accepts any Dimension.
     */
    public static AggDimension tableCalAgg(Dimension tabCalDimension) {
        return new AggDimension(tabCalDimension, FixedAggregateFunction.TABCAL_AGG);
    }

    /**
     * The group list, source dimension, function and isSecond flag go to the TabCalDimension
     * constructor in that order.
     */
    public static TabCalDimension tableCal(List<Dimension> groups, Dimension dimension, BITableCalFunction function, boolean isSecond) {
        return new TabCalDimension(groups, dimension, function, isSecond);
    }

    public static FieldDimension field(String fieldName, Type type) {
        return new FieldDimension(fieldName, type, null);
    }

    public static FieldDimension field(String fieldName, Type type, String alias) {
        return new FieldDimension(fieldName, type, alias);
    }

    /**
     * Copies the name and type from the Field with a null alias; a null field throws
     * NullPointerException at the getName call.
     */
    public static FieldDimension field(Field field) {
        return new FieldDimension(field.getName(), field.getType(), null);
    }

    /**
     * The caller must supply the result Type here, unlike the date-part helpers below, which fix
     * both the function and the type.
     */
    public static FunctionFieldDimension functionField(Dimension dimension, BasicDisaggregateFunction function, Type type) {
        return new FunctionFieldDimension(dimension, function, type, null);
    }

    public static FunctionFieldDimension functionField(Dimension dimension, BasicDisaggregateFunction function, Type type, String alias) {
        return new FunctionFieldDimension(dimension, function, type, alias);
    }

    public static ConstantDimension constant(Object value, Type type, String alias) {
        return new ConstantDimension(value, type, alias);
    }

    /**
     * Delegates to the three-argument form with a null alias.
     */
    public static ConstantDimension constant(Object value, Type type) {
        return constant(value, type, null);
    }

    /**
     * The basicField flag is false in this overload and the next; only the six-argument overload
     * lets the caller set it.
     */
    public static FormulaDimension formula(String formula, Map<String, Dimension> paras, boolean aggregate, Type type) {
        return new FormulaDimension(formula, paras, aggregate, false, type, null);
    }

    public static FormulaDimension formula(String formula, Map<String, Dimension> paras, boolean aggregate, Type type, String alias) {
        return new FormulaDimension(formula, paras, aggregate, false, type, alias);
    }

    public static FormulaDimension formula(String formula, Map<String, Dimension> paras, boolean aggregate, boolean basicField, Type type, String alias) {
        return new FormulaDimension(formula, paras, aggregate, basicField, type, alias);
    }

    /**
     * The CustomGroupColumn is passed with the source dimension and the caller's Type; the alias
     * is null.
     */
    public static CaseWhenDimension caseWhen(Dimension dimension, CustomGroupColumn customGroupColumn, Type type) {
        return new CaseWhenDimension(dimension, customGroupColumn, type, null);
    }

    public static CaseWhenDimension caseWhen(Dimension dimension, CustomGroupColumn customGroupColumn, Type type, String alias) {
        return new CaseWhenDimension(dimension, customGroupColumn, type, alias);
    }

    /**
     * Options are passed as one list of Condition and Dimension pairs, with no overload that omits
     * the alias.
     */
    public static ConditionDimension condition(List<Pair<Condition, Dimension>> options, Type type, String alias) {
        return new ConditionDimension(options, type, alias);
    }


    /**
     * Year, month, day, hour, minute, second, season, week, weekCount and yearDay all return
     * Type.Int.
     */
    public static FunctionFieldDimension year(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.YEAR, Type.Int, alias);
    }

    /**
     * Returns Type.Date, unlike year, which returns Type.Int; date, yearMonth, yearSeason,
     * yearWeekCount and monthDay also return Type.Date.
     */
    public static FunctionFieldDimension yearOfDate(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.YEAR_OF_DATE, Type.Date, alias);
    }

    public static FunctionFieldDimension month(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.MONTH, Type.Int, alias);
    }

    public static FunctionFieldDimension day(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DAY, Type.Int, alias);
    }

    public static FunctionFieldDimension hour(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.HOUR, Type.Int, alias);
    }

    public static FunctionFieldDimension minute(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.MINUTE, Type.Int, alias);
    }

    public static FunctionFieldDimension second(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.SECOND, Type.Int, alias);
    }

    public static FunctionFieldDimension date(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DATE, Type.Date, alias);
    }

    public static FunctionFieldDimension season(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.SEASON, Type.Int, alias);
    }

    public static FunctionFieldDimension week(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.WEEK, Type.Int, alias);
    }

    public static FunctionFieldDimension weekCount(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.WEEK_COUNT, Type.Int, alias);
    }

    public static FunctionFieldDimension yearMonth(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.YEAR_MONTH, Type.Date, alias);
    }

    /**
     * dateHour, dateHourMinute, dateHourMinuteSecond and timestamp all return Type.Timestamp.
     */
    public static FunctionFieldDimension dateHour(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DATE_HOUR, Type.Timestamp, alias);
    }

    public static FunctionFieldDimension dateHourMinute(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DATE_HOUR_MINUTE, Type.Timestamp, alias);
    }

    public static FunctionFieldDimension dateHourMinuteSecond(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND, Type.Timestamp, alias);
    }

    public static FunctionFieldDimension timestamp(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.TIMESTAMP, Type.Timestamp, alias);
    }

    public static FunctionFieldDimension yearSeason(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.YEAR_SEASON, Type.Date, alias);
    }

    /**
     * The function constant is spelled YEAR_WEEKCOUNT, without the underscore that WEEK_COUNT has.
     */
    public static FunctionFieldDimension yearWeekCount(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.YEAR_WEEKCOUNT, Type.Date, alias);
    }

    /**
     * Named yearDay, but it uses BasicDisaggregateFunction.DAY_IN_YEAR, with an Int result.
     */
    public static FunctionFieldDimension yearDay(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.DAY_IN_YEAR, Type.Int, alias);
    }

    public static FunctionFieldDimension monthDay(Dimension dimension, String alias) {
        return new FunctionFieldDimension(dimension, BasicDisaggregateFunction.MONTH_DAY, Type.Date, alias);
    }

    /**
     * Full window form: partition and order lists, frame, detail flag, type and alias are all
     * passed to WindowDimension as given.
     */
    public static WindowDimension window(WindowFunction function,
                                         List<Dimension> partitionBy,
                                         List<Order> orderBy,
                                         Frame frame, boolean detail,
                                         Type type,
                                         String alias) {
        return new WindowDimension(function, partitionBy, orderBy, frame, detail, type, alias);
    }

    /**
     * Partition-only form: the order list is an immutable empty list, the frame is null and detail
     * is false.
     */
    public static WindowDimension window(WindowFunction function, List<Dimension> partitionBy, Type type, String alias) {
        return new WindowDimension(function, partitionBy, Collections.emptyList(), null, false, type, alias);
    }

    /**
     * No partitioning or ordering: both lists are immutable empty lists, the frame is null and
     * detail is false.
     */
    public static WindowDimension window(WindowFunction function, Type type, String alias) {
        return new WindowDimension(function, Collections.emptyList(), Collections.emptyList(), null, false, type, alias);
    }

    /**
     * Wraps a WindowDimension as an aggregate under WINDOW_AGG, with no Condition or alias
     * overload.
     */
    public static AggDimension windowAgg(WindowDimension windowDimension) {
        return new AggDimension(windowDimension, FixedAggregateFunction.WINDOW_AGG);
    }
}
