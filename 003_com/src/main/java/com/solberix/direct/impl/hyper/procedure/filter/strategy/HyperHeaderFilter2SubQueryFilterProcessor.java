/*
 * Moves dimension header filters into sub-query conditions so that the query applies them, leaving
 * only measure header filters on the criteria. match accepts criteria with at least one
 * dimension-type header filter. pruneFilter merges the existing sub-query filters with a map from
 * translateDimensionHeaderToSubQuery, whose keys are dimension prefixes. It replaces the header
 * conditions with the measure filters from extractHeaderMeasureFilter and empties the
 * table-calculation conditions. operator returns the tree unchanged, so all filtering comes from
 * the criteria that pruneFilter returns.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.AbstractHyperConditionVisitor;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.translator.helper.SubQueryConditionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class HyperHeaderFilter2SubQueryFilterProcessor implements HyperFilterProcessor<DataModelTree> {

    @Override
    public boolean match(HyperCriteria criteria) {
        // With no header filters there is no match; otherwise one dimension condition anywhere in
        // the list is enough, and a list of only measure conditions gives false.
        if (CollectionUtils.isNotEmpty(criteria.getFilterContext().getHeaderFilters())) {
            return dimensionFilterInHeaderFilters(criteria);
        }
        return false;
    }

    private boolean dimensionFilterInHeaderFilters(HyperCriteria criteria) {
        // The visitor answers true for a dimension condition and false for a measure condition;
        // anyMatch stops at the first true.
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(c -> c.accept(new AbstractHyperConditionVisitor<Boolean>() {

            @Override
            protected Boolean visitMeasure(HyperMeasureCondition condition) {
                return false;
            }

            @Override
            protected Boolean visitDimension(HyperDimensionCondition condition) {
                return true;
            }
        }));
    }

    @Override
    public HyperCriteria pruneFilter(HyperCriteria criteria) {
        // Header conditions are reduced to measure filters rather than cleared: measure filters
        // stay on the criteria, while dimension filters now exist only in the sub-query map.
        return new HyperCriteriaBuilder(criteria).
                setSubQueryConditions(SubQueryConditionHelper.mergeMap(criteria.getFilterContext().getSubQueryFilters(), translateDimensionHeaderToSubQuery(criteria))).
                setHeaderConditions(extractHeaderMeasureFilter(criteria)).
                setTableCalConditions(new ArrayList<>()).
                build();
    }

    @Override
    public DataModelTree operator(HyperCriteria criteria, DataModelTree dataModelTree) {
        return dataModelTree;
    }

    /**
     * 把维度类表头过滤转换为子查询条件, 键为截至该维度的维度前缀
     */
    private Map<List<Dimension>, Condition> translateDimensionHeaderToSubQuery(HyperCriteria hyperCriteria) {
        // Prefix keys follow the criteria's dimension order. Example: dimensions [A, B, C] and a
        // filter whose last dimension is B give indexOf 1, so subList(0, 2) and the key [A, B]. If
        // the last dimension is not in the list, indexOf returns -1 and the key is the empty list.
        List<Dimension> dimensions = hyperCriteria.getDimensions();
        // Two filters that end on the same dimension produce equal keys; the merge function given
        // to toMap then joins their conditions through ConditionHelper.merge instead of failing on
        // the duplicate key.
        return CollectionUtils.ensureNotNull(hyperCriteria.getFilterContext().getHeaderFilters()).stream().map(c -> c.accept(new HyperConditionVisitor<Pair<List<Dimension>, Condition>>() {
            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseDimensionCondition condition) {
                // When getLastElement yields null the condition produces no entry. The
                // relying-summary and formula cases below follow the same prefix rule.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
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

            // Measure conditions yield null and are removed by the nonNull filter after mapping.
            @Override
            public Pair<List<Dimension>, Condition> visit(HyperBaseMeasureCondition condition) {
                return null;
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperDimensionCombinedCondition condition) {
                // Children are translated with this same visitor, null results are dropped and
                // their prefix keys discarded, and only their conditions are joined with and or or
                // according to isAnd. The key is the combined condition's own dimension list, not
                // a prefix taken from the criteria dimensions.
                List<Condition> conditionList = condition.getHyperConditions().stream().map(c -> c.accept(this)).filter(Objects::nonNull).map(Pair::getSecond).collect(Collectors.toList());
                return new Pair<>(condition.getDimensions(), condition.isAnd()
                        ? BaseDimRestrictions.and(conditionList)
                        : BaseDimRestrictions.or(conditionList));
            }

            @Override
            public Pair<List<Dimension>, Condition> visit(HyperMeasureCombinedCondition condition) {
                return null;
            }
        })).filter(Objects::nonNull).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (c1, c2) -> ConditionHelper.merge(CollectionUtils.list(c1, c2))));
    }

    private List<HyperCondition> extractHeaderMeasureFilter(HyperCriteria hyperCriteria) {
        // Keeps the order of the header list, skips nulls and retains only base measure and
        // measure combined conditions; dimension conditions are left out because the sub-query map
        // now holds them.
        return hyperCriteria.getFilterContext().getHeaderFilters().stream().filter(Objects::nonNull).filter(hyperCondition ->
                hyperCondition instanceof HyperBaseMeasureCondition || hyperCondition instanceof HyperMeasureCombinedCondition).collect(Collectors.toList());
    }
}
