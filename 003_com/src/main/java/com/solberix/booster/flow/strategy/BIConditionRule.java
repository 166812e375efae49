/*
 * Decides whether a BI query's conditions are all of kinds that this strategy accepts. It does
 * this by walking each condition with a visitor that answers true or false for every condition
 * type. match accepts the criteria when there are no conditions, or when every condition is
 * accepted.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBeyondAvgCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionBottomTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionCompareTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFalseCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionFormulaCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotInCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTopTargetCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionTrueCondition;
import com.solberix.impl.bicriteria.bicondition.dimensions.BIDimensionUnderAvgCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetBottomCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCombinedCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetCompareCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetFalseCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotBetweenCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNotNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetNullCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTopCondition;
import com.solberix.impl.bicriteria.bicondition.targets.BITargetTrueCondition;
import com.solberix.utils.EmptyUtils;

/**
 * Rule over BICriteria that only inspects condition types; it never reads the data.
 */
public class BIConditionRule implements Rule<BICriteria> {
    @Override
    public boolean match(final BICriteria biCriteria) {
        // Empty or missing conditions pass without visiting anything. Otherwise allMatch stops at
        // the first condition whose visitor answer is false.
        return EmptyUtils.isEmpty(biCriteria.getBIConditions()) || biCriteria.getBIConditions().stream().allMatch(this::isBIConditionSupport);
    }

    /**
     * Returns the visitor's answer for one condition. Dimension conditions that filter on a
     * dimension's own values give true: between, not between, compare, in, not in, null, not null,
     * true and false. Conditions that need averages, rankings, formulas or target values give
     * false.
     */
    public boolean isBIConditionSupport(final BICondition biCondition) {
        return biCondition.accept(new BIConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(BIDimensionBetweenCondition biDimensionBetweenCondition) {
                return true;
            }

            @Override
            public Boolean visit(BIDimensionNotBetweenCondition biDimensionNotBetweenCondition) {
                return true;
            }

            // Above- and below-average conditions are rejected. So is every other case in this
            // visitor that depends on computed aggregate values.
            @Override
            public Boolean visit(BIDimensionBeyondAvgCondition biDimensionBeyondAvgCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionUnderAvgCondition biDimensionUnderAvgCondition) {
                return false;
            }

            // A combined dimension condition is accepted only if each child is accepted by this
            // same visitor, so nesting is checked to any depth. For example, children In plus Top
            // give true and then false, so the whole is false. A combined condition with no
            // children passes, because allMatch on an empty stream is true.
            @Override
            public Boolean visit(BIDimensionCombinedCondition biDimensionCombinedCondition) {
                // The visitor is held in a local variable so that the lambda passes the same
                // instance to each child condition.
                BIConditionVisitor<Boolean> visitor = this;
                return biDimensionCombinedCondition.getConditions().stream().allMatch(c -> c.accept(visitor));
            }

            @Override
            public Boolean visit(BIDimensionCompareCondition biDimensionCompareCondition) {
                return true;
            }

            // A dimension compared against a target value depends on target results, so it is
            // rejected.
            @Override
            public Boolean visit(BIDimensionCompareTargetCondition biDimensionCompareTargetCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionFormulaCondition biDimensionFormulaCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionInCondition biDimensionInCondition) {
                return true;
            }

            @Override
            public Boolean visit(BIDimensionNotInCondition biDimensionNotInCondition) {
                return true;
            }

            @Override
            public Boolean visit(BIDimensionNullCondition biDimensionNullCondition) {
                return true;
            }

            @Override
            public Boolean visit(BIDimensionNotNullCondition biDimensionNotNullCondition) {
                return true;
            }

            // Null and not-null tests on a dimension's target are rejected for the same reason as
            // the compare-target case.
            @Override
            public Boolean visit(BIDimensionTargetNullCondition biDimensionTargetNullCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionTargetNotNullCondition biDimensionTargetNotNullCondition) {
                return false;
            }

            // Top, bottom and their target-based variants are all rejected.
            @Override
            public Boolean visit(BIDimensionTopCondition biDimensionTopCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionBottomCondition biDimensionBottomCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionTopTargetCondition biDimensionTopTargetCondition) {
                return false;
            }

            @Override
            public Boolean visit(BIDimensionBottomTargetCondition biDimensionBottomTargetCondition) {
                return false;
            }

            // Every condition placed on a target is rejected, whatever its operator.
            @Override
            public Boolean visit(BITargetBetweenCondition biTargetBetweenCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetNotBetweenCondition biTargetNotBetweenCondition) {
                return false;
            }

            // A combined target condition is rejected outright; its children are never visited.
            @Override
            public Boolean visit(BITargetCombinedCondition biTargetCombinedCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetCompareCondition biTargetCompareCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetNullCondition biTargetNullCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetNotNullCondition biTargetNotNullCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetTopCondition biTargetTopCondition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetBottomCondition biTargetBottomCondition) {
                return false;
            }

            // Constant true and false dimension conditions are accepted.
            @Override
            public Boolean visit(BIDimensionTrueCondition biDimensionTrueCondition) {
                return true;
            }

            @Override
            public Boolean visit(BIDimensionFalseCondition biDimensionFalseCondition) {
                return true;
            }

            @Override
            public Boolean visit(BITargetFalseCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(BITargetTrueCondition condition) {
                return false;
            }

        });
    }

    /**
     * Reports false, as most rules in this package do.
     */
    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
