/*
 * Rewrites a condition tree so that certain negated or less-than filters also keep rows whose
 * field is null. Combined conditions are rebuilt from their visited children with the same
 * operator. Single and field conditions are re-dispatched to their narrower visitor interfaces.
 * NOT IN, NOT BETWEEN, and compare conditions whose comparator is listed in
 * isNeedExpandNullComparator become "condition OR field IS NULL"; every other leaf is returned
 * unchanged.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class ExpandNullConditionVisitor implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {


    @Override
    public Condition visit(CombinedCondition condition) {
        // A new CombinedCondition is built rather than the original being changed, and the
        // children keep their order.
        List<Condition> conditionList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        return new CombinedCondition(conditionList, condition.getOperator());
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast picks which accept overload runs, since this object implements all three
        // visitor interfaces.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(InCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(NotInCondition condition) {
        // A NOT IN is always widened. For example, x NOT IN (1, 2) becomes x NOT IN (1, 2) OR x IS
        // NULL.
        return orIsNull(condition);
    }

    @Override
    public Condition visit(CompareCondition condition) {
        // Only the comparators listed below are widened. For example, x LESS 5 becomes (x < 5) OR
        // x IS NULL, while any comparator outside that list is kept as is.
        return isNeedExpandNullComparator(condition.getComparator()) ? orIsNull(condition) : condition;
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        return isNeedExpandNullComparator(condition.getComparator()) ? orIsNull(condition) : condition;
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        // A plain BETWEEN is left alone; only NotBetweenCondition gets the null alternative.
        return condition;
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return orIsNull(condition);
    }

    @Override
    public Condition visit(TrueCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return condition;
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        return condition;
    }

    private Condition orIsNull(FieldCondition condition) {
        // The null test reuses the condition's own projection, so the widening applies to the same
        // field or expression being filtered.
        return CombinedCondition.or(CollectionUtils.list(new Condition[]{condition, BaseRestrictions.isNull(condition.getProjection())}));
    }

    /**
     * The negated string matches plus LESS and LESS_OR_EQUALS are the comparators that get an IS
     * NULL alternative. A null comparator makes the switch throw NullPointerException.
     */
    private boolean isNeedExpandNullComparator(Comparator comparator) {
        switch (comparator) {
            case NOT_EQUALS:
            case NOT_CONTAINS:
            case NOT_END_WITH:
            case NOT_BEGIN_WITH:
            case LESS:
            case LESS_OR_EQUALS:
                return true;
            default:
                return false;
        }
    }
}
