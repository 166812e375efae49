/*
 * Answers a yes/no question for each kind of BI condition through double dispatch. A caller passes
 * this visitor to a condition's accept method, which calls back the matching visit overload and
 * returns its Boolean. Plain dimension value filters answer true; examples are between, in, null,
 * compare and the constants. Dimension conditions that depend on averages, top or bottom ranks,
 * formulas or target values answer false. Target conditions answer true only when their header is
 * a BIBasicTarget, and target top and bottom always answer false. Combined conditions recurse into
 * their children, so one false leaf makes the whole tree false.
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
import com.solberix.impl.bicriteria.bitargets.basic.BIBasicTarget;

/**
 * Holds no fields, so one instance can be reused across conditions and across the recursion it
 * starts on itself.
 */
public class ShouldSinkConditionVisitor implements BIConditionVisitor<Boolean> {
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
        return false;
    }

    @Override
    public Boolean visit(BIDimensionUnderAvgCondition condition) {
        return false;
    }

    /**
     * Passes this same visitor to every child, so nested combined conditions are walked depth
     * first. allMatch stops at the first false child, and a combined condition with no children
     * yields true.
     */
    @Override
    public Boolean visit(BIDimensionCombinedCondition condition) {
        return condition.getConditions().stream().allMatch(subCondition -> subCondition.accept(this));
    }

    @Override
    public Boolean visit(BIDimensionCompareCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionCompareTargetCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionFormulaCondition condition) {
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

    /**
     * The target-based null checks answer false, while the plain dimension null checks above
     * answer true.
     */
    @Override
    public Boolean visit(BIDimensionTargetNullCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BIDimensionTargetNotNullCondition condition) {
        return false;
    }

    /**
     * Rank conditions on dimensions answer false, both with and without a target.
     */
    @Override
    public Boolean visit(BIDimensionTopCondition condition) {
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

    /**
     * The result depends only on the header's runtime type. A between test on a BIBasicTarget
     * header yields true. Any other target type yields false, and so does a null header, since
     * instanceof is false for null.
     */
    @Override
    public Boolean visit(BITargetBetweenCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    @Override
    public Boolean visit(BITargetNotBetweenCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    /**
     * Follows the same all-children rule as the dimension combined case; for example, children
     * answering true, true, false give false.
     */
    @Override
    public Boolean visit(BITargetCombinedCondition condition) {
        return condition.getConditions().stream().allMatch(subCondition -> subCondition.accept(this));
    }

    @Override
    public Boolean visit(BITargetCompareCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    @Override
    public Boolean visit(BITargetNullCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    @Override
    public Boolean visit(BITargetNotNullCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    /**
     * Rank conditions on targets answer false whatever the header type, unlike the other target
     * conditions.
     */
    @Override
    public Boolean visit(BITargetTopCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(BITargetBottomCondition condition) {
        return false;
    }

    /**
     * Constant dimension conditions answer true in both the true and the false form.
     */
    @Override
    public Boolean visit(BIDimensionTrueCondition condition) {
        return true;
    }

    @Override
    public Boolean visit(BIDimensionFalseCondition condition) {
        return true;
    }

    /**
     * Constant target conditions still check the header, so a constant on a non-basic target
     * answers false.
     */
    @Override
    public Boolean visit(BITargetFalseCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }

    @Override
    public Boolean visit(BITargetTrueCondition condition) {
        return condition.getHeader() instanceof BIBasicTarget;
    }
}
