/*
 * Walks a condition or projection tree and collects the FieldProjection nodes it reaches,
 * returning them as lists that parent nodes combine with CollectionUtils.merge. Only AND-combined
 * conditions, field conditions and formula projections are descended into. Every other kind
 * contributes an empty list, including non-AND combinations, sub-queries, aggregates, windows,
 * date functions, basic functions, CASE WHEN and constants. Single conditions are re-dispatched
 * through the SingleConditionVisitor side of the same instance, so one visitor object serves both
 * interfaces.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * 一段projection或condition里面用到了哪些原始字段
 */
public class FindFieldReferenceVisitor implements ConditionVisitor<List<FieldProjection>>, SingleConditionVisitor<List<FieldProjection>>, ExtendProjectionVisitor<List<FieldProjection>> {
    @Override
    public List<FieldProjection> visit(CombinedCondition condition) {
        // Only AND combinations are searched. For AND(a = 1, b > 2) the result merges [a] and [b],
        // while any other operator yields an empty list even if its members reference fields.
        if (condition.isAnd()) {
            // With no sub-conditions the reduce has nothing to combine, so orElseGet supplies an
            // empty list.
            return condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).reduce(CollectionUtils::merge).orElseGet(Collections::emptyList);
        }
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(SingleCondition condition) {
        // The cast picks the SingleConditionVisitor overload of accept, so the condition calls
        // back the visit method for its concrete type instead of this one again.
        return condition.accept((SingleConditionVisitor<List<FieldProjection>>) this);
    }

    @Override
    public List<FieldProjection> visit(FieldCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public List<FieldProjection> visit(SubQueryCondition condition) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(WindowProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(DateFunctionProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(AggregateBasicFunctionProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(AggregateFormulaProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(DisaggregateBasicFunctionProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(DisaggregateFormulaProjection projection) {
        // Only the parameter projections are searched, not the formula text. For parameters {x:
        // field a, y: constant 1} the result is [a], and a formula with no parameters gives an
        // empty list.
        return projection.getParas().values().stream().map(subProjection -> subProjection.accept(this)).reduce(CollectionUtils::merge).orElseGet(this::wrapWithEmpty);
    }

    @Override
    public List<FieldProjection> visit(FieldProjection projection) {
        return wrap(projection);
    }

    @Override
    public List<FieldProjection> visit(ConstantProjection projection) {
        return wrapWithEmpty();
    }

    @Override
    public List<FieldProjection> visit(CaseWhenProjection projection) {
        return wrapWithEmpty();
    }

    private List<FieldProjection> wrap(FieldProjection... projections) {
        return CollectionUtils.list(projections);
    }

    /**
     * Collections.emptyList is immutable, so callers must not add to a result that may come from
     * here.
     */
    private List<FieldProjection> wrapWithEmpty() {
        return Collections.emptyList();
    }
}
