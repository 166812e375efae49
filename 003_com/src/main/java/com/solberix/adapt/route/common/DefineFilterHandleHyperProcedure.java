/*
 * Folds a define dimension's earlier filters into the condition of its aggregate dimension, so the
 * filter is applied inside the aggregate. This happens only when bit 3 of the pull-down mode is
 * set and the table has no model. nextCriteria walks every dimension of the hyper criteria with a
 * fresh update visitor. The visitor first checks that the earlier filters are all direct
 * comparisons, then moves them into the aggregate and clears them. realProcess passes the
 * rewritten criteria to the next procedure.
 */
package com.solberix.adapt.route.common;

import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.helper.ConditionFalseVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionConditionMerger;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.transform.hyper.HyperDimensionReplaceHandler;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 当定义维度的前置过滤条件都是简单条件时，将这些条件合并到其聚合维度的条件中
 */
public class DefineFilterHandleHyperProcedure<R> extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, R, R> {
    public DefineFilterHandleHyperProcedure() {

        super(null, Tag.make("defineFilterHandler"));
    }

    @Override
    public HyperCriteria nextCriteria(HyperCriteria criteria) {
        // Reads bit 3 of the mode: 8 gives (8>>3)%2 = 1 and the rewrite runs, while 4 gives 0 and
        // the criteria passes through unchanged. A negative mode yields -1 here and also counts as
        // off.
        if (((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 3) % 2) != 1) {
            return criteria;
        }
        if (ModelHelper.hasModel(criteria.getTable())) {
            return criteria;
        }
        // Each dimension of the criteria is replaced by the result of visiting it, and a new
        // visitor is built for every call.
        return HyperDimensionReplaceHandler.handler(criteria, d -> d.accept(defineSimpleVisitor()));
    }

    @Override
    protected R realProcess(HyperCriteria criteria) {
        return next.process(nextCriteria(criteria));
    }

    private static DimensionVisitor<Dimension> defineSimpleVisitor() {
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                // The filters must be plain comparisons, the aggregate must not be one that
                // DimensionConditionMerger treats as handling null, and the aggregate must carry
                // no define of its own.
                if (isOnlySimpleCondition(dimension)
                        && !DimensionConditionMerger.isTargetWhatCanHandleNull(dimension.getAgg())
                        && !DimensionHelper.hasDef(dimension.getAgg())) {
                    // The earlier filters are copied into a new list before being merged, so the
                    // merged condition does not share the dimension's list.
                    AggDimension agg = putCondition(dimension.getAgg(), new ArrayList<>(dimension.getEarlierFilters()));
                    // The dimension is rebuilt with an empty earlier-filter list because those
                    // filters now sit in the aggregate's condition. All other parts are carried
                    // over unchanged.
                    dimension = BaseDimensions.fixed(dimension.getGroups(), agg, new ArrayList(), dimension.getBaseFilters(),
                            dimension.getSubQueryFilters(), dimension.getHeaderFilters(), dimension.getAutoEarlierContext(),
                            dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
                }
                // Traversal continues into the rebuilt dimension, or the original one if no
                // rewrite applied.
                return super.visit(dimension);
            }
        };
    }

    private static AggDimension putCondition(AggDimension aggDimension, List<Condition> conditionList) {
        return (AggDimension) aggDimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(AggDimension dimension) {
                // Window, formula and table-calc aggregates get no merged condition and go to the
                // default update visit.
                switch (dimension.getFunction()) {
                    case WINDOW_AGG:
                    case FORMULA_AGG:
                    case TABCAL_AGG:
                        return super.visit(dimension);
                    default:
                        // The aggregate's own condition comes first, then the filters. For
                        // example, c0 with filters f1 and f2 becomes and(c0, f1, f2).
                        List<Condition> conditions = CollectionUtils.merge(
                                CollectionUtils.list(dimension.getCondition()),
                                conditionList
                        );
                        // A single resulting condition is used as-is rather than wrapped in a
                        // one-element AND.
                        Condition condition = conditions.size() == 1 ? conditions.get(0) : BaseDimRestrictions.and(conditions);
                        return new AggDimension(dimension.getDimension(), condition,
                                dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
                }
            }
        });

    }

    /**
     * Returns false when there are no earlier filters, when any filter compares earlier values, or
     * when any referenced dimension has a define. It also returns false when any filter is
     * rejected by the visitor below.
     */
    private static boolean isOnlySimpleCondition(DefineDimension dimension) {
        if (CollectionUtils.isEmpty(dimension.getEarlierFilters())) {
            return false;
        }
        if (ConditionHelper.hasCompareEarlierCondition(dimension.getEarlierFilters())) {
            return false;
        }
        if (dimension.getEarlierFilters()
                .stream()
                .map(ConditionHelper::getDimensionFromCondition)
                .flatMap(Collection::stream)
                .distinct().anyMatch(DimensionHelper::hasDef)) {
            return false;
        }
        //只允许直接比较
        return dimension.getEarlierFilters().stream().noneMatch(c -> c.accept(new ConditionFalseVisitor() {
            @Override
            public Boolean visit(FieldCondition condition) {
                // A field condition is blocked when the dimension it tests is itself an aggregate.
                // Field conditions on other dimensions use the default result.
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
