/*
 * Decides whether a condition tree can be evaluated as a plain dimension filter against the given
 * grouping dimensions. A combined condition answers true only when every child does, recursing
 * through this visitor. Single and field conditions are re-dispatched to their concrete visit
 * methods, where most leaves delegate to DimensionHelper.isDimensionFilter with their dimension
 * and groups. CompareEarlierCondition always answers true, and TopBottomNCondition answers false
 * unless both window-function capability checks pass for baseTable.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.DimensionHelper;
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
import com.solberix.selector.translator.window.WindowFunctionHelper;

import java.util.List;

public class SimpledDimensionFilterVisitor implements ConditionVisitor<Boolean>, SingleConditionVisitor<Boolean>, FieldConditionVisitor<Boolean> {
    /**
     * The grouping dimensions that each leaf's dimension is checked against; the field is not
     * reassigned after construction.
     */
    private List<Dimension> groups;
    /**
     * Used only by the Top/Bottom-N check, to query dialect capabilities through
     * WindowFunctionHelper.
     */
    private Table baseTable;

    public SimpledDimensionFilterVisitor(List<Dimension> groups, Table baseTable) {
        this.groups = groups;
        this.baseTable = baseTable;
    }

    @Override
    public Boolean visit(CombinedCondition combinedCondition) {
        // allMatch stops at the first false child and returns true for a combined condition with
        // no children, so an empty AND or OR counts as a dimension filter. The and/or kind is not
        // consulted.
        return combinedCondition.getConditions().stream().allMatch(condition -> condition.accept(this));
    }

    @Override
    public Boolean visit(SingleCondition condition) {
        // The cast selects which visitor interface accept receives, so dispatch reaches the
        // concrete leaf method below.
        return condition.accept((SingleConditionVisitor<Boolean>) this);
    }

    @Override
    public Boolean visit(FieldCondition condition) {
        return condition.accept((FieldConditionVisitor<Boolean>) this);
    }

    /**
     * This leaf and the ones below share one rule: the answer comes from
     * DimensionHelper.isDimensionFilter on the condition's dimension and groups.
     */
    @Override
    public Boolean visit(NullCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(NotNullCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(StringNullCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(StringNotNullCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(InCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(NotInCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(CompareCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    /**
     * Answers true without inspecting the condition's dimension.
     */
    @Override
    public Boolean visit(CompareEarlierCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(CompareAvgCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(BetweenCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(NotBetweenCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(TrueCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(FalseCondition condition) {
        return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
    }

    @Override
    public Boolean visit(TopBottomNCondition condition) {
        // Both WindowFunctionHelper checks must hold for baseTable. If either fails, the condition
        // is never treated as a dimension filter, whatever its dimension.
        if (WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(baseTable) && WindowFunctionHelper.topNConditionByExists(baseTable)) {
            return DimensionHelper.isDimensionFilter(condition.getDimension(), groups);
        }
        return false;
    }
}
