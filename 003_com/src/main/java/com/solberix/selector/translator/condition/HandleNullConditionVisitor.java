/*
 * Computes a Boolean for a condition tree by visiting it. Combined conditions fold their children
 * with AND or OR, single and field conditions are re-dispatched to their concrete type, and each
 * concrete type answers with a constant or by checking its comparator or its dimension. Dimension
 * checks go to HandleNullDimensionVisitor, which answers false for plain field and constant
 * dimensions. For example, a GREATER comparison on a field dimension yields false, while the same
 * comparison on an aggregated dimension yields true.
 */
package com.solberix.selector.translator.condition;

import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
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

import org.jetbrains.annotations.NotNull;

public class HandleNullConditionVisitor implements ConditionVisitor<Boolean>, SingleConditionVisitor<Boolean>
        , FieldConditionVisitor<Boolean> {

    @Override
    public Boolean visit(CombinedCondition condition) {
        // An empty AND list yields true, because allMatch over nothing is true, and an empty OR
        // list yields false, because anyMatch over nothing is false; both stop at the first child
        // that decides the result.
        return condition.isAnd() ? condition.getConditions().stream().allMatch(c -> c.accept(this))
                : condition.getConditions().stream().anyMatch(c -> c.accept(this));
    }

    @Override
    public Boolean visit(SingleCondition condition) {
        // The cast selects the accept overload for SingleConditionVisitor, so the condition calls
        // back the visit method for its own concrete type; the FieldCondition visit below works
        // the same way.
        return condition.accept((SingleConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(FieldCondition condition) {
        return condition.accept((FieldConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(NullCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(NotNullCondition condition) {
        return couldHandleNull(condition.getDimension());
    }

    @Override
    public Boolean visit(StringNullCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(StringNotNullCondition condition) {
        return couldHandleNull(condition.getDimension());
    }

    @Override
    public Boolean visit(InCondition condition) {
        return couldHandleNull(condition.getDimension());
    }

    @Override
    public Boolean visit(NotInCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(CompareCondition condition) {
        return couldHandleNull(condition.getComparator()) || couldHandleNull(condition.getDimension());

    }

    @Override
    public Boolean visit(CompareEarlierCondition condition) {
        // Any tree containing this condition type makes the whole visit throw, unless an enclosing
        // AND or OR has already stopped before reaching it.
        throw new UnsupportedOperationException();
    }

    @Override
    public Boolean visit(CompareAvgCondition compareAvgCondition) {
        return couldHandleNull(compareAvgCondition.getComparator()) || couldHandleNull(compareAvgCondition.getDimension());

    }

    @Override
    public Boolean visit(BetweenCondition condition) {
        // && binds tighter than ||, so a null minimum with a maximum of 10 on a field dimension
        // gives true, while a minimum of 5 and a maximum of 10 on a field dimension gives false.
        return condition.getMinValue() == null && condition.getMaxValue() != null || couldHandleNull(condition.getDimension());
    }

    @Override
    public Boolean visit(NotBetweenCondition condition) {
        // Any non-null minimum is enough to give true; with a null minimum, the dimension decides.
        return condition.getMinValue() != null || couldHandleNull(condition.getDimension());
    }

    @Override
    public Boolean visit(TrueCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(FalseCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(TopBottomNCondition condition) {
        return couldHandleNull(condition.getDimension());
    }

    @NotNull
    private Boolean couldHandleNull(Comparator comparator) {
        // Only the six comparators listed return true, and a null comparator makes the switch
        // throw NullPointerException.
        switch (comparator) {
            case LESS:
            case NOT_EQUALS:
            case LESS_OR_EQUALS:
            case NOT_CONTAINS:
            case NOT_END_WITH:
            case NOT_BEGIN_WITH:
                return true;
            default:
                return false;
        }
    }

    private boolean couldHandleNull(Dimension dimension) {
        return dimension.accept(new HandleNullDimensionVisitor());
    }
}
