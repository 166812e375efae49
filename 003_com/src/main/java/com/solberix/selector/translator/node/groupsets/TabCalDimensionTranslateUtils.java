/*
 * Turns table-calculation dimensions into window or formula dimensions, and offers checks on a
 * SelectorNode's filters and on the define dimensions reachable from its aggregates. For a cross
 * tab, the x and y dimension lists decide the partition of each calculation. Cases not handled
 * there fall through to the single-list translation, which also builds period comparisons from the
 * date group functions found in the dimension list. getDefines walks a dimension tree to gather
 * DefineDimension nodes, and most of the define checks compare those defines' groups and filters
 * with the node's own dimensions and filters. All methods are static and share no state.
 */
package com.solberix.selector.translator.node.groupsets;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.FrameUnits;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.dimension.NullExtandDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.BaseFalseDimensionVisitor;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.helper.visitor.DeepMatchDimensionVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleWindowFunctionVisitor;
import com.solberix.selector.helper.visitor.WindowFunctionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.period.ComputeMode;
import com.solberix.selector.impl.window.period.DimensionDateGroupInfo;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.period.PeriodTimeLevel;
import com.solberix.selector.impl.window.rank.Rank;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Static helpers only; nothing here keeps instance state, so calls can be made in any order.
 */
public class TabCalDimensionTranslateUtils {
    /**
     * Non-group variants partition by every x dimension, so each x combination is ranked or
     * aggregated over its own y rows. Group variants also partition by all y dimensions except the
     * last, which restricts the calculation to the innermost y group. Example: y = [region, city],
     * x = [year] gives xPartition [year] and xGroupPartition made of region and year. Any function
     * not listed in this switch is handed to translateTabCal on the combined y and x lists, which
     * throws for functions it does not know either.
     */
    public static Dimension translateCrossTabCal(TabCalDimension dimension,
                                                 List<Dimension> xDimensions,
                                                 List<Dimension> yDimensions,
                                                 List<Order> xOrders,
                                                 List<Order> yOrders) {
        List<Dimension> xPartition = CollectionUtils.copy(xDimensions);
        // A null or empty y list gives an empty prefix; otherwise the last y dimension is dropped,
        // e.g. [region, city] keeps only [region]. subList returns a view backed by yDimensions,
        // not a separate list.
        List<Dimension> xGroupPartition = CollectionUtils.merge(CollectionUtils.isEmpty(yDimensions) ? new ArrayList<>() : yDimensions.subList(0, yDimensions.size() - 1), xDimensions);
        Dimension inner = dimension.getDimension();
        switch (dimension.getTableCalFunction()) {
            case CURRENT_TARGET_PERCENT:
                // The empty partition makes this a share of the grand total across all cells,
                // ignoring x; only the GROUP_ variant below narrows the total.
                return getTargetPercent(inner, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case GROUP_CURRENT_TARGET_PERCENT:
                return getTargetPercent(inner, xGroupPartition, dimension.getType(), dimension.getAlias());
            case RANK_ASC:
                return BaseDimensions.window(new Rank(), xPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.ASC)), null, false, dimension.getType(), dimension.getAlias());
            case RANK_DESC:
                return BaseDimensions.window(new Rank(), xPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.DESC)), null, false, dimension.getType(), dimension.getAlias());
            case GROUP_RANK_ASC:
                return BaseDimensions.window(new Rank(), xGroupPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.ASC)), null, false, dimension.getType(), dimension.getAlias());
            case GROUP_RANK_DESC:
                return BaseDimensions.window(new Rank(), xGroupPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.DESC)), null, false, dimension.getType(), dimension.getAlias());
            case TOTAL:
                // Running sum per x partition: the frame runs from the first row of the partition
                // to the current row, and the order keeps only those y orders that
                // removeExtraOrder accepts. Null y dimensions are passed as an empty list so that
                // the filter does not fail.
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), xPartition, removeExtraOrder(CollectionUtils.ensureNotNull(yDimensions), yOrders), new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection()), false, dimension.getType(), dimension.getAlias());
            case GROUP_TOTAL:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), xGroupPartition, removeExtraOrder(CollectionUtils.ensureNotNull(yDimensions), yOrders), new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection()), false, dimension.getType(), dimension.getAlias());
            case ALL_SUM:
                // With no order and no frame, the aggregate covers the whole x partition, so every
                // row in it gets the same value.
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), xPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_MAX:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MAX, inner), xPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_MIN:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MIN, inner), xPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_AVG:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, inner), xPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_SUM:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), xGroupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_MAX:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MAX, inner), xGroupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_MIN:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MIN, inner), xGroupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_AVG:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, inner), xGroupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            default:
                // Period functions (year-over-year, month-over-month, last-term values) reach
                // here. Only translateTabCal builds them, using the y dimensions followed by the x
                // dimensions as one list.
                return translateTabCal(dimension, CollectionUtils.merge(yDimensions, xDimensions), CollectionUtils.merge(yOrders, xOrders));
        }
    }

    /**
     * Single-axis translation. The non-group variants use an empty partition and so work over the
     * whole result. The group variants partition by every dimension but the last, e.g. [year,
     * month, day] partitions by [year, month]. Period functions take no partition and depend on
     * the date group info derived from the same dimension list.
     */
    public static Dimension translateTabCal(TabCalDimension dimension, List<Dimension> dimensions, List<Order> orders) {
        List<Dimension> groupPartition = CollectionUtils.isEmpty(dimensions) ? new ArrayList<>() : dimensions.subList(0, dimensions.size() - 1);
        // Built before the switch, so it is computed even for cases that never use it; positions
        // in it line up with the positions in dimensions.
        DimensionDateGroupInfo dateGroupInfo = new DimensionDateGroupInfo(parseDateGroupInfo(dimensions));
        Dimension inner = dimension.getDimension();
        // orders is replaced by the filtered list, and a null orders becomes empty. Only TOTAL and
        // GROUP_TOTAL read it.
        orders = removeExtraOrder(CollectionUtils.ensureNotNull(dimensions), orders);
        switch (dimension.getTableCalFunction()) {
            case CURRENT_TARGET_PERCENT:
                return getTargetPercent(inner, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case GROUP_CURRENT_TARGET_PERCENT:
                return getTargetPercent(inner, groupPartition, dimension.getType(), dimension.getAlias());
            case RANK_ASC:
                // The order is the measure itself, so rank follows the value rather than any
                // dimension order.
                return BaseDimensions.window(new Rank(), new ArrayList<>(), CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.ASC)), null, false, dimension.getType(), dimension.getAlias());
            case RANK_DESC:
                return BaseDimensions.window(new Rank(), new ArrayList<>(), CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.DESC)), null, false, dimension.getType(), dimension.getAlias());
            case GROUP_RANK_ASC:
                return BaseDimensions.window(new Rank(), groupPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.ASC)), null, false, dimension.getType(), dimension.getAlias());
            case GROUP_RANK_DESC:
                return BaseDimensions.window(new Rank(), groupPartition, CollectionUtils.list(BaseDimRestrictions.orderBy(inner, OrderType.DESC)), null, false, dimension.getType(), dimension.getAlias());
            case TOTAL:
                // Cumulative sum over the whole result in the order of the filtered orders, from
                // the first row up to the current row.
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), new ArrayList<>(), orders, new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection()), false, dimension.getType(), dimension.getAlias());
            case GROUP_TOTAL:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), groupPartition, orders, new Frame(FrameUnits.ROW, new UnboundedFrameSection(FrameDirection.PRECEDING), new CurrentRowFrameSection()), false, dimension.getType(), dimension.getAlias());
            case ALL_SUM:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), new ArrayList<>(), null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_MAX:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MAX, inner), new ArrayList<>(), null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_MIN:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MIN, inner), new ArrayList<>(), null, null, false, dimension.getType(), dimension.getAlias());
            case ALL_AVG:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, inner), new ArrayList<>(), null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_SUM:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), groupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_MAX:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MAX, inner), groupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_MIN:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MIN, inner), groupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case GROUP_AVG:
                return BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, inner), groupPartition, null, null, false, dimension.getType(), dimension.getAlias());
            case YOY_YEAR_VALUE:
                // Each YOY case pairs a compute mode (value, rate or increment) with a period
                // level. QUARTER names map to PeriodTimeLevel.SEASON. These use the overload of
                // window that takes no order and no frame.
                PeriodComputeFunction yoyYearValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_VALUE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseDimensions.window(yoyYearValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_YEAR_RATE:
                PeriodComputeFunction yoyYearRateFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_RATE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseDimensions.window(yoyYearRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_YEAR_D_VALUE:
                PeriodComputeFunction yoyYearDValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseDimensions.window(yoyYearDValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_MONTH_VALUE:
                PeriodComputeFunction yoyMonthValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_VALUE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseDimensions.window(yoyMonthValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_MONTH_RATE:
                PeriodComputeFunction yoyMonthRateFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_RATE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseDimensions.window(yoyMonthRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_MONTH_D_VALUE:
                PeriodComputeFunction yoyMonthDValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseDimensions.window(yoyMonthDValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_QUARTER_VALUE:
                PeriodComputeFunction yoyQuarterValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_VALUE, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseDimensions.window(yoyQuarterValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_QUARTER_RATE:
                PeriodComputeFunction yoyQuarterRateFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_RATE, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseDimensions.window(yoyQuarterRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_QUARTER_D_VALUE:
                PeriodComputeFunction yoyQuarterDValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.SEASON, dateGroupInfo);
                return BaseDimensions.window(yoyQuarterDValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_WEEK_VALUE:
                PeriodComputeFunction yoyWeekValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_VALUE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseDimensions.window(yoyWeekValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_WEEK_RATE:
                PeriodComputeFunction yoyWeekRateFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_RATE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseDimensions.window(yoyWeekRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_WEEK_D_VALUE:
                PeriodComputeFunction yoyWeekDValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_INCREMENT, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseDimensions.window(yoyWeekDValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_VALUE:
                // YOY_VALUE and YOY_RATE without a period name in them use PeriodTimeLevel.DAY.
                PeriodComputeFunction yoyValueFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_VALUE, PeriodTimeLevel.DAY, dateGroupInfo);
                return BaseDimensions.window(yoyValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case YOY_RATE:
                PeriodComputeFunction yoyRateFunction = new PeriodComputeFunction(inner, ComputeMode.YOY_RATE, PeriodTimeLevel.DAY, dateGroupInfo);
                return BaseDimensions.window(yoyRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case MOM_VALUE:
                // The MOM cases pass a null period level, so the compared period comes from
                // PeriodComputeFunction and the date group info alone.
                PeriodComputeFunction momValueFunction = new PeriodComputeFunction(inner, ComputeMode.MOM_VALUE, null, dateGroupInfo);
                return BaseDimensions.window(momValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case MOM_RATE:
                PeriodComputeFunction momRateFunction = new PeriodComputeFunction(inner, ComputeMode.MOM_RATE, null, dateGroupInfo);
                return BaseDimensions.window(momRateFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case MOM_D_VALUE:
                PeriodComputeFunction momDValueFunction = new PeriodComputeFunction(inner, ComputeMode.MOM_INCREMENT, null, dateGroupInfo);
                return BaseDimensions.window(momDValueFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case LAST_YEAR_END:
                // LAST_*_END cases use ComputeMode.LAST_TERM_VALUE at the year, month or week
                // level.
                PeriodComputeFunction lastYearEndFunction = new PeriodComputeFunction(inner, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.YEAR, dateGroupInfo);
                return BaseDimensions.window(lastYearEndFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case LAST_MONTH_END:
                PeriodComputeFunction lastMonthEndFunction = new PeriodComputeFunction(inner, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.MONTH, dateGroupInfo);
                return BaseDimensions.window(lastMonthEndFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            case LAST_WEEK_END:
                PeriodComputeFunction lastWeekEndFunction = new PeriodComputeFunction(inner, ComputeMode.LAST_TERM_VALUE, PeriodTimeLevel.WEEK, dateGroupInfo);
                return BaseDimensions.window(lastWeekEndFunction, new ArrayList<>(), dimension.getType(), dimension.getAlias());
            default:
                // Reached for any other function, including those forwarded from
                // translateCrossTabCal's default branch.
                throw new UnsupportedOperationException("not support the tabCal function:" + dimension.getTableCalFunction().getFunctionName());
        }
    }

    /**
     * For each dimension, the date group function if it groups the same field as the first
     * function-field dimension, otherwise null.
     */
    public static List<BasicDisaggregateFunction> parseDateGroupInfo(List<Dimension> dimensionList) {
        // A null or empty list yields an empty list, which then becomes an empty
        // DimensionDateGroupInfo.
        if (CollectionUtils.isEmpty(dimensionList)) {
            return new ArrayList<>();
        }
        // The reference field is the inner dimension of the first FunctionFieldDimension. When
        // there is none, no element passes the instanceof test below, so every slot is null.
        Dimension field = dimensionList.stream()
                .filter(d -> d instanceof FunctionFieldDimension).map(d -> ((FunctionFieldDimension) d).getDimension())
                .findFirst().orElse(null);
        // The output has the same length and order as the input, so slot i belongs to dimension i.
        // Example: [year(orderDate), region, month(orderDate), month(shipDate)] gives [yearFn,
        // null, monthFn, null], because shipDate is not the reference field.
        return dimensionList.stream().map(d -> {
            if (d instanceof FunctionFieldDimension && DimensionUtils.equalsWithoutAlias(((FunctionFieldDimension) d).getDimension(), field)) {
                return ((FunctionFieldDimension) d).getFunction();
            }
            return null;
        }).collect(Collectors.toList());
    }

    /**
     * Keeps an order when its dimension is in dimensionList (found with List.contains) or when it
     * is a DefineDimension or AggDimension of any kind. Example: dimensions [region] and orders on
     * region, city and sum(sales) keep region and sum(sales). A null orderList gives an empty
     * list.
     */
    private static List<Order> removeExtraOrder(List<Dimension> dimensionList, List<Order> orderList) {
        return CollectionUtils.ensureNotNull(orderList).stream().filter(o -> dimensionList.contains(o.getDimension()) || o.getDimension() instanceof DefineDimension || o.getDimension() instanceof AggDimension).collect(Collectors.toList());
    }

    /**
     * Divides the inner value by its SUM over partitionBy, e.g. values 20, 30 and 50 in one
     * partition give a total of 100 and results 0.2, 0.3 and 0.5. The total window and the formula
     * share the same type and alias.
     */
    private static Dimension getTargetPercent(Dimension inner, List<Dimension> partitionBy, Type type, String alias) {
        Dimension allValue = BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), partitionBy, null, null, false, type, alias);
        boolean aggregate = inner instanceof AggDimension;
        // When inner is itself an aggregate, the total is wrapped by windowAgg, and the formula
        // below is marked as aggregate as well. The cast relies on window returning a
        // WindowDimension.
        if (aggregate) {
            allValue = BaseDimensions.windowAgg((WindowDimension) allValue);
        }
        // The keys must match the $0$ and $1$ placeholders in the formula text: $0$ is the cell
        // value and $1$ is the partition total.
        Map<String, Dimension> paras = new HashMap<>();
        paras.put("$0$", inner);
        paras.put("$1$", allValue);
        // value divided by the partition total, 0 when the total is 0
        String formula = "IF($1$ == 0, 0, $0$/$1$)";
        return BaseDimensions.formula(formula, paras, aggregate, false, type, alias);
    }

    /**
     * Checks the dialect of the base table's engine through TableHelper and DirectDialectUtils.
     */
    public static boolean isPolars(Table baseTable) {
        return DirectDialectUtils.isPolarsEngineDialect(TableHelper.getDialect(baseTable));
    }

    /**
     * True when some sub-query filter is keyed by dimensions that are all in the node but fewer in
     * number, and its condition references an AggDimension. Example: node [region, city] with a
     * filter keyed [region] on sum(sales) > 100 gives true; the same filter keyed [region, city]
     * does not count. A null filter map gives false.
     */
    public static boolean containDimensionDefMeasureFilter(SelectorNode selectorNode) {
        if (selectorNode.getSubQueryFilters() == null) {
            return false;
        }
        return selectorNode.getSubQueryFilters().entrySet().stream().anyMatch(entry -> {
            return selectorNode.getDimensions().containsAll(entry.getKey())
                    && CollectionUtils.length(entry.getKey()) < CollectionUtils.length(selectorNode.getDimensions())
                    && entry.getValue().accept(new ConditionDimensionVisitor()).stream().anyMatch(d -> d instanceof AggDimension);
        });
    }

    public static boolean onlyLeafDimensionCondition(SelectorNode selectorNode) {
        if (selectorNode.getSubQueryFilters() == null) {
            return false;
        }
        // Only filters whose condition references an aggregate are considered; filters on plain
        // fields are ignored.
        List<Map.Entry<List<Dimension>, Condition>> list = selectorNode.getSubQueryFilters().entrySet().stream().filter(entry -> {
            return entry.getValue().accept(new ConditionDimensionVisitor()).stream().anyMatch(d -> d instanceof AggDimension);
        }).collect(Collectors.toList());
        // The explicit false is needed because allMatch on an empty stream would return true.
        if (list.isEmpty()) {
            return false;
        }
        // Every aggregate filter must be keyed by exactly the node's dimensions, compared with
        // CompareUtils.isEqual.
        return list.stream().allMatch(entry -> {
            return CompareUtils.isEqual(selectorNode.getDimensions(), entry.getKey());
        });
    }

    /**
     * True when each define's groups are all in the node's dimensions; null groups count as empty
     * and are always contained. With no defines, allMatch gives true.
     */
    public static boolean isSubDef(SelectorNode selectorNode, AggDimension summary) {
        return getDefines(summary).stream().allMatch(d -> {
            return CollectionUtils.ensureNotNull(selectorNode.getDimensions()).containsAll(CollectionUtils.ensureNotNull(d.getGroups()));
        });
    }

    /**
     * True when at least one define groups by a proper part of the node's dimensions: contained
     * but not equal. Example: node [region, city] with a define grouped by [region] gives true,
     * one grouped by [region, city] does not. With no defines it gives false.
     */
    public static boolean hasChildDef(SelectorNode selectorNode, AggDimension summary) {
        return getDefines(summary).stream().anyMatch(d -> {
            return CollectionUtils.ensureNotNull(selectorNode.getDimensions()).containsAll(CollectionUtils.ensureNotNull(d.getGroups()))
                    && !CompareUtils.isEqual(selectorNode.getDimensions(), d.getGroups());
        });
    }

    /**
     * A define counts as an unfiltered total when it has no earlier or header filters and its base
     * and sub-query filters equal the node's exactly. The node's header filters are not looked at
     * here.
     */
    public static boolean isNoFilterTotal(SelectorNode selectorNode, DefineDimension def) {
        return CollectionUtils.isEmpty(def.getEarlierFilters())
                && CompareUtils.isEqual(selectorNode.getBaseFilters(), def.getBaseFilters())
                && CollectionUtils.isEmpty(def.getHeaderFilters())
                && CompareUtils.isEqual(selectorNode.getSubQueryFilters(), def.getSubQueryFilters());
    }

    /**
     * Header filters are first merged into the sub-query filter map keyed by dimension lists; the
     * define must then match that merged map.
     */
    public static boolean isFullFilterTotal(SelectorNode selectorNode, DefineDimension def) {
        Map<List<Dimension>, Condition> map = (new HeaderFiltersToSubQueryFilterTranslator(selectorNode.getDimensions(),
                new DetailFilterArchitectureImpl(selectorNode))).translateAndMerge(selectorNode.getHeaderFilters(), selectorNode.getSubQueryFilters());
        return isFullFilterTotal(selectorNode, map, def);
    }

    /**
     * Takes an already merged map so that callers checking several defines can merge once, as
     * isAllNoFilterAndFullFilterDef does.
     */
    public static boolean isFullFilterTotal(SelectorNode selectorNode, Map<List<Dimension>, Condition> fullFilters, DefineDimension def) {
        return CollectionUtils.isEmpty(def.getEarlierFilters())
                && CompareUtils.isEqual(selectorNode.getBaseFilters(), def.getBaseFilters())
                && CollectionUtils.isEmpty(def.getHeaderFilters())
                && CompareUtils.isEqual(fullFilters, def.getSubQueryFilters());
    }

    /**
     * Collects defines recursively. A formula gathers them from every parameter; a define adds
     * itself, then those inside its aggregate; aggregates and table calculations recurse into
     * their inner dimension; a define source stops the walk. Any null result from the visitor
     * becomes an empty list. Defines reached along two paths appear twice.
     */
    public static List<DefineDimension> getDefines(Dimension dimension) {
        return CollectionUtils.ensureNotNull(dimension.accept(new NullExtandDimensionVisitor<List<DefineDimension>>() {
            @Override
            public List<DefineDimension> visit(FormulaDimension dimension) {
                return dimension.getParas().values().stream().map(TabCalDimensionTranslateUtils::getDefines).flatMap(Collection::stream).collect(Collectors.toList());
            }

            @Override
            public List<DefineDimension> visit(DefineDimension dimension) {
                // The define itself comes first, followed by any defines nested in its aggregate
                // expression.
                return CollectionUtils.merge(CollectionUtils.list(dimension), TabCalDimensionTranslateUtils.getDefines(dimension.getAgg()));
            }

            @Override
            public List<DefineDimension> visit(WindowDimension dimension) {
                // The set holds the function's dimensions, then the partition and order dimensions
                // are added to it, so a dimension used in several places is walked once.
                Set<Dimension> dimensions = dimension.getFunction().accept(new WindowFunctionDimensionVisitor());
                CollectionUtils.putAllIfNotNull(dimensions, dimension.getPartitionBy());
                CollectionUtils.putAllIfNotNull(dimensions, CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension).collect(Collectors.toList()));
                return dimensions.stream().map(TabCalDimensionTranslateUtils::getDefines).flatMap(Collection::stream).collect(Collectors.toList());
            }

            @Override
            public List<DefineDimension> visit(AggDimension dimension) {
                return TabCalDimensionTranslateUtils.getDefines(dimension.getDimension());
            }

            @Override
            public List<DefineDimension> visit(TabCalDimension dimension) {
                return TabCalDimensionTranslateUtils.getDefines(dimension.getDimension());
            }

            @Override
            public List<DefineDimension> visit(DefineSourceDimension dimension) {
                return new ArrayList<>();
            }
        }));
    }

    /**
     * Returns false for an empty list; a null list is not handled.
     */
    public static boolean hasDimensionDef(List<Dimension> dimensions) {
        return dimensions.stream().anyMatch(DimensionHelper::hasDef);
    }

    /**
     * A MIN or MAX over a define may use that define, provided the define's own aggregate holds no
     * further define. Any other summary must hold no define at all. An empty list gives true.
     */
    public static boolean isSimpleDef(List<AggDimension> summaries) {
        return summaries.stream().allMatch(s -> {
            if (s.getDimension() instanceof DefineDimension && isMaxOrMinAgg(s.getFunction())) {
                return !DimensionHelper.hasDef(((DefineDimension) s.getDimension()).getAgg());
            } else {
                return !DimensionHelper.hasDef(s.getDimension());
            }
        });
    }

    /**
     * Header filters are merged once and then reused for every define. Each define must be either
     * an unfiltered total or a fully filtered total; no defines gives true.
     */
    public static boolean isAllNoFilterAndFullFilterDef(SelectorNode selectorNode, AggDimension aggDimension) {
        Map<List<Dimension>, Condition> subQueryFiltersForHeaderFilters = (new HeaderFiltersToSubQueryFilterTranslator(selectorNode.getDimensions(), selectorNode)).translateAndMerge(selectorNode.getHeaderFilters(), selectorNode.getSubQueryFilters());
        List<DefineDimension> defines = getDefines(aggDimension);
        return CollectionUtils.isEmpty(defines) || defines.stream().allMatch(d -> isNoFilterTotal(selectorNode, d) || isFullFilterTotal(selectorNode, subQueryFiltersForHeaderFilters, d));
    }

    /**
     * Same as above, but accepts only unfiltered totals.
     */
    public static boolean isAllNoFilter(SelectorNode selectorNode, AggDimension aggDimension) {
        List<DefineDimension> defines = getDefines(aggDimension);
        return CollectionUtils.isEmpty(defines) || defines.stream().allMatch(d -> isNoFilterTotal(selectorNode, d));
    }

    /**
     * True when some define is a fully filtered total and its aggregate tree contains an aggregate
     * whose function isSpecialTotal accepts. Types the visitor does not override count as false.
     * No defines gives false.
     */
    public static boolean hasSecondSpecialTotal(SelectorNode selectorNode, AggDimension aggDimension) {
        List<DefineDimension> defineDimensions = getDefines(aggDimension);
        if (CollectionUtils.isEmpty(defineDimensions)) {
            return false;
        }
        return defineDimensions.stream().anyMatch(defineDimension -> {
            // The && short-circuits, so the tree is walked only for defines that pass the filter
            // check; this overload merges header filters again for each define.
            return isFullFilterTotal(selectorNode, defineDimension) && defineDimension.getAgg().accept(new BaseFalseDimensionVisitor() {
                @Override
                public Boolean visit(FormulaDimension dimension) {
                    return dimension.getParas().values().stream().anyMatch(d -> d.accept(this));
                }

                @Override
                public Boolean visit(AggDimension dimension) {
                    // Matches either this aggregate's own function or any special aggregate deeper
                    // in its inner dimension.
                    return isSpecialTotal(dimension.getFunction()) || dimension.getDimension().accept(this);
                }

                @Override
                public Boolean visit(TabCalDimension dimension) {
                    return dimension.getDimension().accept(this);
                }

                @Override
                public Boolean visit(WindowDimension dimension) {
                    // Looks through the function's dimensions, then the partition, then the order
                    // dimensions, and stops at the first match.
                    boolean match = dimension.getFunction().accept(new WindowFunctionDimensionVisitor()).stream()
                            .anyMatch(d -> d.accept(this));
                    match = match || CollectionUtils.ensureNotNull(dimension.getPartitionBy()).stream().anyMatch(d -> d.accept(this));
                    match = match || CollectionUtils.ensureNotNull(dimension.getOrderBy()).stream().map(Order::getDimension)
                            .anyMatch(d -> d.accept(this));
                    return match;
                }
            });
        });
    }

    /**
     * Only the eight functions listed count as ordinary; any other FixedAggregateFunction
     * constant, including one added later, is treated as special.
     */
    public static boolean isSpecialTotal(FixedAggregateFunction function) {
        switch (function) {
            case SUM:
            case MIN:
            case MAX:
            case AVG:
            case COUNT:
            case WINDOW_AGG:
            case TABCAL_AGG:
            case FORMULA_AGG:
                return false;
            default:
                return true;
        }
    }

    public static boolean isMaxOrMinAgg(FixedAggregateFunction function) {
        switch (function) {
            case MIN:
            case MAX:
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike the checks above, a null filter map gives true here, as does an empty one. Otherwise
     * every filter key must lie within the node's dimensions.
     */
    public static boolean isAllSubDimensionCondition(SelectorNode selectorNode) {
        if (selectorNode.getSubQueryFilters() == null) {
            return true;
        }
        return selectorNode.getSubQueryFilters().keySet().stream().allMatch(dimensions -> selectorNode.getDimensions().containsAll(dimensions));
    }

    public static boolean containPeriodWindow(List<AggDimension> dimensionList) {
        // One visitor instance is shared across all dimensions; it matches any window dimension,
        // at any depth, whose function is a period computation.
        DeepMatchDimensionVisitor visitor = new DeepMatchDimensionVisitor(d -> d instanceof WindowDimension && ((WindowDimension) d).getFunction() instanceof PeriodComputeFunction);
        return CollectionUtils.ensureNotNull(dimensionList).stream().anyMatch(d -> d.accept(visitor));
    }

    /**
     * Rebuilds a period function with its date group list moved to new positions given by {@code index}.
     */
    public static WindowFunction refreshPeriodFunction(WindowFunction windowFunction, Function<Integer, Integer> index, int newGroupLength) {
        // Functions other than PeriodComputeFunction are returned as they are.
        return windowFunction.accept(new DefaultHandleWindowFunctionVisitor<WindowFunction>() {
            @Override
            public WindowFunction visit(PeriodComputeFunction function) {
                List<BasicDisaggregateFunction> dateGroupList = function.getDateGroupInfo().getDateGroupList();
                // Maps each new position to its old one; if two old positions map to the same new
                // one, the first is kept. Example: old list [yearFn, null, monthFn] with index i
                // -> i + 1 and newGroupLength 4 gives [null, yearFn, null, monthFn].
                Map<Integer, Integer> map = IntStream.range(0, dateGroupList.size()).boxed().collect(Collectors.toMap(index, i -> i, (i1, i2) -> i1));
                // New positions with no source become null, and old positions mapped at or beyond
                // newGroupLength are dropped.
                List<BasicDisaggregateFunction> list = IntStream.range(0, newGroupLength).mapToObj(i -> {
                    return map.containsKey(i) ? dateGroupList.get(map.get(i)) : null;
                }).collect(Collectors.toList());
                DimensionDateGroupInfo dateGroupInfo = new DimensionDateGroupInfo(list);
                // A new function is built with the same dimension, compute mode and period level,
                // so the function passed in is left unchanged.
                return new PeriodComputeFunction(function.getDimension(), function.getComputeMode(), function.getPeriodTimeLevel(), dateGroupInfo);
            }

            @Override
            protected WindowFunction defaultHandle(WindowFunction windowFunction) {
                return windowFunction;
            }
        });
    }
}
