/*
 * Declares one visit overload for each concrete condition class, thirty in all: twenty from the
 * dimensions package and ten from the targets package. A condition's accept calls the overload
 * matching its own class, and the caller gets back a value of type T. Java picks the overload at
 * compile time from the declared argument type, and no overload takes a plain BICondition, so
 * dispatch has to go through accept rather than a direct visit call. Adding a condition class
 * means adding an overload here, and every implementing class must then supply it before it
 * compiles.
 */
package com.solberix.api.bicriteria.bicondition;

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

public interface BIConditionVisitor<T> {


    /**
     * The eighteen dimension-package overloads run from here to BIDimensionBottomTargetCondition.
     * Most sit beside a negated or mirrored twin, such as Between with NotBetween or Top with
     * Bottom.
     */
    public T visit(BIDimensionBetweenCondition condition);

    public T visit(BIDimensionNotBetweenCondition condition);

    public T visit(BIDimensionBeyondAvgCondition condition);

    public T visit(BIDimensionUnderAvgCondition condition);

    public T visit(BIDimensionCombinedCondition condition);

    public T visit(BIDimensionCompareCondition condition);

    /**
     * BIDimensionCompareTargetCondition has its own overload apart from
     * BIDimensionCompareCondition, so an implementation must cover both, even if it treats them
     * alike.
     */
    public T visit(BIDimensionCompareTargetCondition condition);

    public T visit(BIDimensionFormulaCondition condition);

    public T visit(BIDimensionInCondition condition);

    public T visit(BIDimensionNotInCondition condition);

    public T visit(BIDimensionNullCondition condition);

    public T visit(BIDimensionNotNullCondition condition);

    /**
     * These are separate overloads from the BIDimensionNullCondition and
     * BIDimensionNotNullCondition ones above, and each needs its own body.
     */
    public T visit(BIDimensionTargetNullCondition condition);

    public T visit(BIDimensionTargetNotNullCondition condition);

    public T visit(BIDimensionTopCondition condition);

    public T visit(BIDimensionBottomCondition condition);

    /**
     * TopTarget and BottomTarget are likewise distinct from the Top and Bottom overloads, because
     * their parameter types are different classes.
     */
    public T visit(BIDimensionTopTargetCondition condition);

    public T visit(BIDimensionBottomTargetCondition condition);

    /**
     * Eight target-package overloads follow, down to BITargetBottomCondition. Each shares its name
     * stem with a dimension overload but remains a separate method, because the parameter type
     * comes from the targets package.
     */
    public T visit(BITargetBetweenCondition condition);

    public T visit(BITargetNotBetweenCondition condition);

    public T visit(BITargetCombinedCondition condition);

    public T visit(BITargetCompareCondition condition);

    public T visit(BITargetNullCondition condition);

    public T visit(BITargetNotNullCondition condition);

    public T visit(BITargetTopCondition condition);

    public T visit(BITargetBottomCondition condition);

    /**
     * Four overloads for the True and False condition classes close the interface, one of each per
     * package. They are kept apart from the other groups, so an implementation has to return a
     * value of type T for them as well.
     */
    public T visit(BIDimensionTrueCondition condition);

    public T visit(BIDimensionFalseCondition condition);

    public T visit(BITargetFalseCondition condition);

    public T visit(BITargetTrueCondition condition);
}
