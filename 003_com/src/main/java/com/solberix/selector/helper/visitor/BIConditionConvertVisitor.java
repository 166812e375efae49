/*
 * Converts a selector condition tree into a criterion-API condition built with BaseRestrictions. A
 * combined condition is converted child by child through this same visitor and joined with and/or.
 * Single and field conditions are re-dispatched by casting this visitor to the narrower visitor
 * interface, which lands on one of the leaf methods. Each leaf turns its dimension into a
 * disaggregate projection with ProjectionConvertUtils.parseDisProjection, passing the findAlias
 * function and null, then wraps it in the matching restriction. The findAlias function, set once
 * at construction, is the only state and is shared by every leaf conversion.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BIConditionConvertVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<Condition>,
        FieldConditionVisitor<Condition> {
    /**
     * Maps a dimension to a string; it is handed unchanged to every parseDisProjection call below,
     * so all leaves of one tree resolve dimensions the same way.
     */
    private Function<Dimension, String> findAlias;

    public BIConditionConvertVisitor(Function<Dimension, String> findAlias) {
        this.findAlias = findAlias;
    }

    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        Set<com.solberix.selector.api.condition.Condition> conditions = combinedCondition.getConditions();
        // Starts as an empty list, so a null or empty child set still produces an and/or over zero
        // conditions rather than passing null.
        List<Condition> conditionList = new ArrayList<Condition>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            // Children are converted recursively in the set's iteration order; a nested combined
            // condition comes back here and becomes a nested and/or.
            conditionList = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }
        // isAnd picks the join: for example, two children under an AND become and([a', b']); any
        // other operator becomes or over the same list.
        return combinedCondition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The raw cast selects the accept overload that takes a SingleConditionVisitor, so the
        // condition calls back the specific visit method for its own kind; the result is cast back
        // to Condition.
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same re-dispatch one level down: the field condition calls back the leaf visit method
        // for its concrete class, such as NullCondition or BetweenCondition.
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        // Every leaf follows this shape: the dimension becomes a projection through findAlias,
        // then one BaseRestrictions factory wraps it.
        return BaseRestrictions.isNull(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null));
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseRestrictions.isNotNull(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null));
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        DisaggregateProjection projection = ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null);
        return BaseRestrictions.isStringNullNoEmpty(projection);
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        DisaggregateProjection projection = ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null);
        return BaseRestrictions.isStringNotNullNoEmpty(projection);
    }

    @Override
    public Condition visit(InCondition condition) {
        // The value collection is passed through as the condition holds it; nothing is copied or
        // filtered here.
        return BaseRestrictions.in(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return BaseRestrictions.notIn(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        // ConditionHelper.toBaseComparator maps the selector comparator to the criterion
        // comparator, and the compared value is passed as is.
        return BaseRestrictions.compare(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), ConditionHelper.toBaseComparator(condition.getComparator()), condition.getValue());
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        // Earlier comparisons have no conversion here; reaching this method always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        // Only the projection and comparator are passed, with no compared value.
        return BaseRestrictions.compareAvg(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), ConditionHelper.toBaseComparator(condition.getComparator()));
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        // Minimum and maximum are passed in that order.
        return BaseRestrictions.between(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return BaseRestrictions.notBetween(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return BaseRestrictions.isTrue(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null));
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return BaseRestrictions.isFalse(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null));
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // N and the top flag are passed through, so the same restriction covers both the top-N and
        // bottom-N cases.
        return BaseRestrictions.topOrBottomN(ProjectionConvertUtils.parseDisProjection(condition.getDimension(), findAlias, null), condition.getN(), condition.isTop());
    }
}
