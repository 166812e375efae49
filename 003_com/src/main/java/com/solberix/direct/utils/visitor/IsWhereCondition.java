/*
 * Classifies BI conditions as true or false, with one stateless visit method per concrete type. It
 * answers true for dimension conditions on values: between, not between, compare, in, not in,
 * null, not null, true and false. A dimension combination is true only when all its children are.
 * Every target condition is false, as are dimension conditions on averages, rankings, formulas or
 * targets. Each true type is one that BIConditionTransformer translates, though that class also
 * requires a combination to be and or or.
 */
package com.solberix.direct.utils.visitor;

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

/**
 * Answers are boxed Booleans required by the visitor's generic type, and none is ever null.
 */
public class IsWhereCondition implements BIConditionVisitor<Boolean> {
    @Override
    public Boolean visit(BIDimensionBetweenCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionNotBetweenCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionBeyondAvgCondition condition) {
        // Conditions relative to an average are false in both directions.
        return false;
    }

    @Override
    public Boolean visit(BIDimensionUnderAvgCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionCombinedCondition condition) {
        // allMatch stops at the first false child and returns true for an empty list, and nested
        // combinations recurse through this same visitor. Example: between plus in gives true,
        // while between plus top gives false.
        return condition.getConditions().stream().allMatch(subCondition -> subCondition.accept(this));
    }

    @Override
    public Boolean visit(BIDimensionCompareCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionCompareTargetCondition condition) {
        // A comparison against a target is false, although a comparison against a value is true,
        // so the right-hand side decides.
        return false;
    }

    @Override
    public Boolean visit(BIDimensionFormulaCondition condition) {
        // A formula condition is false regardless of its content.
        return false;
    }

    @Override
    public Boolean visit(BIDimensionInCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionNotInCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionNullCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionNotNullCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionTargetNullCondition condition) {
        // Null checks on a target are false, unlike the null checks on the dimension itself above.
        return false;
    }

    @Override
    public Boolean visit(BIDimensionTargetNotNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionTopCondition condition) {
        // Top and bottom conditions are false, with or without a target.
        return false;
    }

    @Override
    public Boolean visit(BIDimensionBottomCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionTopTargetCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionBottomTargetCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetBetweenCondition condition) {
        // Every target condition is false, including between, compare, null and true or false
        // checks that BIConditionTransformer can translate when the header is a BIBasicTarget.
        return false;
    }

    @Override
    public Boolean visit(BITargetNotBetweenCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetCombinedCondition condition) {
        // A target combination is false outright, without visiting its children, unlike the
        // dimension combination.
        return false;
    }

    @Override
    public Boolean visit(BITargetCompareCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetNotNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetTopCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetBottomCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionTrueCondition condition) {
        // True and false tests on a dimension count like the other value checks.
        return true;
    }

    @Override
    public Boolean visit(BIDimensionFalseCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BITargetFalseCondition condition) {
        // Target true and false tests stay false, consistent with the other target conditions.
        return false;
    }

    @Override
    public Boolean visit(BITargetTrueCondition condition) {
        return false;
    }
}
