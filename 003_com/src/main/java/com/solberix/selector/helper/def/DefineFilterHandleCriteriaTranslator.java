/*
 * Rewrites define dimensions so that their earlier filters move into the condition of the
 * aggregate they wrap. For a define dimension the visitor asks isOnlySimpleCondition whether the
 * earlier filters are plain, putCondition merges them into the eligible aggregates, and the define
 * dimension is rebuilt around the result. Rebuilt or not, the dimension then goes on to the base
 * update visitor.
 */
package com.solberix.selector.helper.def;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.AbstractDimensionRefreshCriteriaTranslator;
import com.solberix.selector.helper.ConditionFalseVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionConditionMerger;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DefineFilterHandleCriteriaTranslator extends AbstractDimensionRefreshCriteriaTranslator {


    public DefineFilterHandleCriteriaTranslator(DirectCriteria directCriteria) {
        super(directCriteria);
    }


    @Override
    protected Dimension updateDimension(Dimension dimension) {
        return dimension.accept(defineSimpleVisitor());
    }

    private static DimensionVisitor<Dimension> defineSimpleVisitor() {
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension defineDimension) {
                // Pushdown needs all three: plain earlier filters, an aggregate that
                // DimensionConditionMerger does not report as able to handle null, and no define
                // dimension inside the aggregate per DimensionHelper.hasDef. If any check fails,
                // the dimension is left as it is.
                if (isOnlySimpleCondition(defineDimension) && !DimensionConditionMerger.isTargetWhatCanHandleNull(defineDimension.getAgg()) && !DimensionHelper.hasDef(defineDimension.getAgg())) {
                    // putCondition gets its own copy of the earlier filters, a separate list
                    // object from the one handed to the rebuilt dimension below.
                    AggDimension aggDimension = putCondition(defineDimension.getAgg(), new ArrayList<>(defineDimension.getEarlierFilters()));
                    // The rebuilt dimension copies every part of the original except the
                    // aggregate, which is now the merged one, and the fifth argument, which is a
                    // new empty map.
                    defineDimension = BaseDimensions.fixed(
                            defineDimension.getGroups(),
                            aggDimension,
                            defineDimension.getEarlierFilters(),
                            defineDimension.getBaseFilters(),
                            new HashMap<>(),
                            defineDimension.getHeaderFilters(),
                            defineDimension.getAutoEarlierContext(),
                            defineDimension.isColumn(),
                            defineDimension.getDefineType(),
                            defineDimension.getAlias()
                    );
                }
                return super.visit(defineDimension);
            }
        };
    }

    private static AggDimension putCondition(AggDimension aggDimension, List<Condition> conditionList) {
        return (AggDimension) aggDimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(AggDimension dimension) {
                // Window, formula and table-calculation aggregates get no filters here; they are
                // left to the base visitor.
                switch (dimension.getFunction()) {
                    case WINDOW_AGG:
                    case FORMULA_AGG:
                    case TABCAL_AGG:
                        return super.visit(dimension);
                    default:
                        // The merged list combines the aggregate's own condition with the pushed
                        // filters. A list of one condition is used bare; three conditions, for
                        // example, are joined into a single and.
                        List<Condition> conditions = CollectionUtils.merge(CollectionUtils.list(dimension.getCondition()), conditionList);
                        Condition condition = conditions.size() == 1 ? conditions.get(0) : BaseDimRestrictions.and(conditions);
                        // A new AggDimension is built with the same dimension, function, parameter
                        // map and alias, so the original is not changed here.
                        return new AggDimension(dimension.getDimension(), condition, dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
                }
            }
        });
    }


    /**
     * 是否将过滤条件放入到聚合条件内的前置条件中 ?
     * 这里要将二次聚合、定义列等排除
     *
     * @param defineDimension 定义列聚合
     * @return 是否只包含简单过滤条件
     */
    private static boolean isOnlySimpleCondition(DefineDimension defineDimension) {
        // With no earlier filters there is nothing to push down.
        if (CollectionUtils.isEmpty(defineDimension.getEarlierFilters())) {
            return false;
        }
        //前向过滤包含比较条件的时候不进行优化
        if (ConditionHelper.hasCompareEarlierCondition(defineDimension.getEarlierFilters())) {
            return false;
        }
        // Every dimension referenced by any earlier filter is collected once; if any of them
        // contains a define dimension, pushdown is refused.
        if (defineDimension.getEarlierFilters().stream().map(ConditionHelper::getDimensionFromCondition).flatMap(Collection::stream).distinct().anyMatch(DimensionHelper::hasDef)) {
            return false;
        }
        // Last, a filter on an aggregate field, a top/bottom N condition or a compare-to-average
        // condition marks the list as not simple; other condition types get the base visitor's
        // answer, and true is returned only if no filter is marked.
        return !defineDimension.getEarlierFilters().stream().anyMatch(c -> c.accept(new ConditionFalseVisitor() {
            @Override
            public Boolean visit(FieldCondition condition) {
                if (condition.getDimension() instanceof AggDimension) {
                    return true;
                }
                return super.visit(condition);
            }

            @Override
            public Boolean visit(TopBottomNCondition condition) {
                return true;
            }

            @Override
            public Boolean visit(CompareAvgCondition condition) {
                return true;
            }
        }));
    }
}
