/*
 * Handles header filters on criteria with period-type summaries by pushing dimension header
 * filters into sub-query conditions and leaving the built tree untouched. match requires header
 * filters and a period summary. It rejects criteria that also have another first-calculation
 * summary, a filter on an aggregated dimension, or a top-N or compare-average filter not handled
 * by a window function. pruneFilter merges translated dimension filters into the existing
 * sub-query map, keeps only measure header filters and empties table-calculation conditions, so
 * all filtering comes from the criteria it returns.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.base.tuple.Pair;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.translator.helper.SubQueryConditionHelper;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class HyperPullPeriodProcessor implements HyperFilterProcessor<DataModelTree> {
    @Override
    public boolean match(HyperCriteria criteria) {
        //判断依据 0表头有过滤 1有周期类计算 2无其他表格内计算 3无聚合公式 4无topN或对比平均值
        boolean hasFilter = CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters());
        // All five flags are computed before they are combined, so the visitor and window-function
        // checks run even when there are no header filters. Example: one period summary, one
        // header filter on a non-aggregated dimension and no top-N gives true, true, false, false,
        // false, which is a match.
        boolean hasPeriod = criteria.getSummaries().stream().anyMatch(HyperTools::hasPeriod);
        // A summary that is both first-calculation and period-based does not count here; only
        // first-calculation summaries without a period block the match.
        boolean hasOtherFirstTableCal = criteria.getSummaries().stream().
                anyMatch(s -> HyperTools.isFirstCal(s) && !HyperTools.hasPeriod(s));
        boolean hasAggFormula = hasTabCalConditionByDimension(criteria);
        boolean hasTopN = hasTopNOrCompareAvgConditionWithoutWindowFunction(criteria);
        return hasFilter && hasPeriod && !hasOtherFirstTableCal && !hasAggFormula && !hasTopN;
    }

    @Override
    public HyperCriteria pruneFilter(HyperCriteria criteria) {
        // Dimension header filters move into the sub-query map and are merged with the sub-query
        // filters already in the filter context; measure header filters stay as header conditions.
        return new HyperCriteriaBuilder(criteria).
                setSubQueryConditions(SubQueryConditionHelper.mergeMap(criteria.getFilterContext().getSubQueryFilters(), translateDimensionHeaderToSubQuery(criteria))).
                setHeaderConditions(extractHeaderMeasureFilter(criteria)).
                setTableCalConditions(new ArrayList<>()).
                build();
    }

    /**
     * 不需要对tree特殊处理
     */
    @Override
    public DataModelTree operator(HyperCriteria criteria, DataModelTree tree) {
        return tree;
    }

    private boolean hasTopNOrCompareAvgConditionWithoutWindowFunction(HyperCriteria criteria) {
        // If a window function already handles the table's top-N or compare-average filters, those
        // filters do not block the match, and the header list is not inspected.
        if (WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(criteria.getTable())) {
            return false;
        } else {
            List<HyperCondition> headerFilters = criteria.getFilterContext().getHeaderFilters();
            boolean hasDimensionGroupTopNFilter = CollectionUtils.ensureNotNull(headerFilters).stream().anyMatch(HyperConditionHelper::isTopNCondition);
            boolean hasCompareAvgFilter = HyperConditionHelper.hasCompareAvgHeaderFilters(headerFilters);
            return hasDimensionGroupTopNFilter || hasCompareAvgFilter;
        }
    }

    private boolean hasTabCalConditionByDimension(HyperCriteria criteria) {
        // Only a base dimension condition whose last dimension is aggregated, or a dimension
        // combination containing one at any depth, returns true; every other condition type
        // returns false.
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(condition -> condition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return DimensionHelper.isAgg(CollectionUtils.getLastElement(condition.getDimensions()));
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                // Recursion passes this same visitor, so nested combinations are searched too; the
                // combination's and/or mode is ignored.
                return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return false;
            }
        }));
    }

    /**
     * 把维度类表头过滤转换为子查询条件, 键为截至该维度的维度前缀
     */
    private Map<List<Dimension>, Condition> translateDimensionHeaderToSubQuery(HyperCriteria hyperCriteria) {
        // Keys are prefixes of the criteria dimensions that end at the filter's last dimension.
        // Example: dimensions [Year, Month, Day] and a filter ending on Month give indexOf 1 and
        // the key [Year, Month]. A dimension missing from the list gives indexOf -1 and an empty
        // key.
        List<Dimension> dimensions = hyperCriteria.getDimensions();
        // Filters ending on the same dimension produce equal keys, and the merge function given to
        // toMap joins their conditions through ConditionHelper.merge instead of failing on the
        // duplicate.
        return CollectionUtils.ensureNotNull(hyperCriteria.getFilterContext().getHeaderFilters()).stream().map(c -> c.accept(new HyperConditionVisitor<Pair<List<Dimension>, Condition>>() {
            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseDimensionCondition condition) {
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                // When getLastElement yields null the condition produces no entry; the
                // relying-summary and formula cases below follow the same rule.
                if (lastElement == null) {
                    return null;
                } else {
                    List<Dimension> dimensionList = dimensions.subList(0, dimensions.indexOf(lastElement) + 1);
                    return new Pair<>(dimensionList, condition.getCondition());
                }
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseDimensionRelySummaryCondition condition) {
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                } else {
                    List<Dimension> dimensionList = dimensions.subList(0, dimensions.indexOf(lastElement) + 1);
                    return new Pair<>(dimensionList, condition.getCondition());
                }
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseDimensionFormulaCondition condition) {
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                } else {
                    List<Dimension> dimensionList = dimensions.subList(0, dimensions.indexOf(lastElement) + 1);
                    return new Pair<>(dimensionList, condition.getCondition());
                }
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseMeasureCondition condition) {
                return null;
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperDimensionCombinedCondition condition) {
                // Child results are computed with this visitor and nulls are dropped; their keys
                // are discarded, and their conditions are joined by and or or per isAnd. The key
                // is the combination's own dimension list, not a prefix.
                List<Condition> conditionList = condition.getHyperConditions().stream().map(c -> c.accept(this)).filter(Objects::nonNull).map(Pair::getSecond).collect(Collectors.toList());
                return new Pair<>(condition.getDimensions(), condition.isAnd()
                        ? BaseDimRestrictions.and(conditionList)
                        : BaseDimRestrictions.or(conditionList));
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperMeasureCombinedCondition condition) {
                // Measure conditions, plain or combined, produce null and are filtered out, so
                // they never enter the sub-query map.
                return null;
            }
        })).filter(Objects::nonNull).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (c1, c2) -> ConditionHelper.merge(CollectionUtils.list(c1, c2))));
    }

    private List<HyperCondition> extractHeaderMeasureFilter(HyperCriteria hyperCriteria) {
        // Only base measure and measure combined conditions survive, in list order; dimension
        // conditions are left out because pruneFilter has translated them into sub-query
        // conditions.
        return hyperCriteria.getFilterContext().getHeaderFilters().stream().filter(Objects::nonNull).filter(hyperCondition ->
                hyperCondition instanceof HyperBaseMeasureCondition || hyperCondition instanceof HyperMeasureCombinedCondition).collect(Collectors.toList());
    }
}
