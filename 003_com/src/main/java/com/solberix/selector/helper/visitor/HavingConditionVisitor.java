/*
 * Walks a selector condition tree and emits the matching criterion-API condition.
 * CombinedCondition recurses into its children and joins the results with BaseRestrictions.and or
 * or. SingleCondition and FieldCondition send control back to the condition, which calls the typed
 * visit overload for its class. Each leaf turns its dimension into a Projection through the
 * callback and keeps its values, bounds or N, and comparators are mapped with
 * ConditionHelper.toBaseComparator. The callback is the only state and is applied afresh at each
 * leaf, with no caching.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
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
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Translates selector conditions into com.solberix.api.criterion conditions, turning each dimension
 * into a Projection through the supplied callback. BaseRestrictions takes no context flag, so the
 * flag on each input condition has no counterpart in the result.
 */
public class HavingConditionVisitor implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {
    /**
     * Maps a selector Dimension to the Projection each leaf restricts. It is protected, so
     * subclasses can read or replace it. The same dimension appearing in two leaves causes two
     * separate apply calls.
     */
    protected Function<Dimension, Projection> callback;

    /**
     * The callback is stored as given. A null callback only surfaces as a NullPointerException at
     * the first leaf visited.
     */
    public HavingConditionVisitor(Function<Dimension, Projection> callback) {
        this.callback = callback;
    }

    /**
     * Each child result is already a criterion condition, so the list feeds BaseRestrictions
     * directly. An empty or rejected set sends an empty list to and/or.
     */
    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        Set<com.solberix.selector.api.condition.Condition> conditions = combinedCondition.getConditions();
        List<Condition> conditionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            conditionList = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }
        return combinedCondition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The raw cast makes the condition dispatch to the typed SingleConditionVisitor overload.
        // The untyped result is cast back to the criterion Condition.
        return (Condition) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same double dispatch, routed through the FieldConditionVisitor overloads.
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        // Every leaf below follows this pattern: one callback.apply on the dimension, and the
        // resulting Projection is the first argument of the BaseRestrictions factory of the same
        // kind.
        return BaseRestrictions.isNull(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseRestrictions.isNotNull(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return BaseRestrictions.isStringNull(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return BaseRestrictions.isStringNotNull(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(InCondition condition) {
        return BaseRestrictions.in(callback.apply(condition.getDimension()), condition.getValues());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return BaseRestrictions.notIn(callback.apply(condition.getDimension()), condition.getValues());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        // The selector comparator is converted with ConditionHelper.toBaseComparator before it
        // reaches BaseRestrictions. The compared value is passed as is.
        return BaseRestrictions.compare(callback.apply(condition.getDimension()),
                ConditionHelper.toBaseComparator(condition.getComparator()), condition.getValue());
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        // Any tree containing a CompareEarlierCondition, even nested inside a CombinedCondition,
        // aborts the whole translation with this exception. Callers must keep such conditions out
        // of trees passed here.
        throw new UnsupportedOperationException();
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        // compareAvg receives only the projection and the converted comparator, with no comparison
        // value.
        return BaseRestrictions.compareAvg(callback.apply(condition.getDimension()),
                ConditionHelper.toBaseComparator(condition.getComparator()));
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        // Min and max are forwarded in order with no range check here.
        return BaseRestrictions.between(callback.apply(condition.getDimension()),
                condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return BaseRestrictions.notBetween(callback.apply(condition.getDimension()),
                condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return BaseRestrictions.isTrue(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return BaseRestrictions.isFalse(callback.apply(condition.getDimension()));
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // Only N and the top/bottom choice reach topOrBottomN. condition.isGlobal() is not passed,
        // so global and non-global forms translate to the same call.
        return BaseRestrictions.topOrBottomN(callback.apply(condition.getDimension()),
                condition.getN(), condition.isTop());
    }
}
