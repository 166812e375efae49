/*
 * Translates BI filter conditions into criterion Conditions built with BaseRestrictions. Each
 * input yields one output, in the same order. An anonymous BIConditionVisitor converts dimension
 * conditions that test a header's projection against constants (between, in, compare, null checks,
 * top or bottom N, true or false), and it recurses into combined dimension conditions. Average,
 * formula, dimension-target and target kinds throw UnsupportedOperationException. Nothing catches
 * that exception inside forEach, so a single such condition anywhere, including inside a combined
 * one, ends the whole call and no list is returned.
 */
package com.solberix.booster.context;

import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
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

import java.util.ArrayList;
import java.util.List;

public class BoosterConditionConverter {


    /**
     * A null or empty input gives a new empty list. Both return paths hand back a new ArrayList,
     * so callers never get null.
     */
    public static List<Condition> convert(List<BICondition> biConditions) {
        if(EmptyUtils.isEmpty(biConditions)) {
            return new ArrayList<>();
        }
        // Each input adds exactly one entry. For three BI conditions the result has three
        // Conditions at the same indexes, and a combined condition counts as one entry however
        // many children it has.
        List<Condition> conditions = new ArrayList<>();
        biConditions.forEach(biCondition -> {
            // The visitor keeps no fields, so each visit depends only on the condition passed to
            // it.
            conditions.add(biCondition.accept(new BIConditionVisitor<Condition>() {
                // Passes the header's projection and the min and max as given. The bounds are not
                // reordered or checked here.
                @Override
                public Condition visit(BIDimensionBetweenCondition biDimensionBetweenCondition) {
                    return BaseRestrictions.between(biDimensionBetweenCondition.getHeader().getProjection(),
                            biDimensionBetweenCondition.getMinValue(), biDimensionBetweenCondition.getMaxValue());
                }

                // Mirrors between, with the same projection, min and max handed to notBetween
                // unchanged.
                @Override
                public Condition visit(BIDimensionNotBetweenCondition biDimensionNotBetweenCondition) {
                    return BaseRestrictions.notBetween(biDimensionNotBetweenCondition.getHeader().getProjection(),
                            biDimensionNotBetweenCondition.getMinValue(), biDimensionNotBetweenCondition.getMaxValue());
                }

                // Not converted. The exception ends the whole convert call, as do the
                // under-average visit and every other throwing visit below.
                @Override
                public Condition visit(BIDimensionBeyondAvgCondition biDimensionBeyondAvgCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BIDimensionUnderAvgCondition biDimensionUnderAvgCondition) {
                    throw new UnsupportedOperationException();
                }

                // Recurses by passing this same visitor to each child, so nesting of any depth
                // converts bottom-up. For example, AND(in a, OR(null b, top c 5)) becomes and([in,
                // or([isNull, topN])]). This local list shadows the outer result list, so child
                // Conditions go only into the combined one.
                @Override
                public Condition visit(BIDimensionCombinedCondition biDimensionCombinedCondition) {
                    List conditions = new ArrayList<>();
                    for (BICondition c: biDimensionCombinedCondition.getConditions()) {
                        conditions.add(c.accept(this));
                    }
                    // isAnd selects and; otherwise or is used, with no third mode. A combined
                    // condition with no children still passes its empty list on.
                    return biDimensionCombinedCondition.isAnd() ? BaseRestrictions.and(conditions) : BaseRestrictions.or(conditions);
                }

                // The BI comparator's value is looked up through Comparator.get to obtain the
                // criterion comparator. The compared value is passed through unchanged.
                @Override
                public Condition visit(BIDimensionCompareCondition biDimensionCompareCondition) {
                    return BaseRestrictions.compare(biDimensionCompareCondition.getHeader().getProjection(),
                            Comparator.get(biDimensionCompareCondition.getComparator().getValue()), biDimensionCompareCondition.getValue());
                }

                // Comparing a dimension with a target is not converted and throws.
                @Override
                public Condition visit(BIDimensionCompareTargetCondition biDimensionCompareTargetCondition) {
                    throw new UnsupportedOperationException();
                }

                // Formula conditions are not converted and throw.
                @Override
                public Condition visit(BIDimensionFormulaCondition biDimensionFormulaCondition) {
                    throw new UnsupportedOperationException();
                }

                // The values collection is passed as the condition returns it. Its contents and
                // duplicates are left to BaseRestrictions.in.
                @Override
                public Condition visit(BIDimensionInCondition biDimensionInCondition) {
                    return BaseRestrictions.in(biDimensionInCondition.getHeader().getProjection(), biDimensionInCondition.getValues());
                }

                @Override
                public Condition visit(BIDimensionNotInCondition biDimensionNotInCondition) {
                    return BaseRestrictions.notIn(biDimensionNotInCondition.getHeader().getProjection(), biDimensionNotInCondition.getValues());
                }

                // Only the projection is needed, as for isNotNull below.
                @Override
                public Condition visit(BIDimensionNullCondition biDimensionNullCondition) {
                    return BaseRestrictions.isNull(biDimensionNullCondition.getHeader().getProjection());
                }

                @Override
                public Condition visit(BIDimensionNotNullCondition biDimensionNotNullCondition) {
                    return BaseRestrictions.isNotNull(biDimensionNotNullCondition.getHeader().getProjection());
                }

                // Null checks on a target are not converted. This one and the not-null variant
                // throw.
                @Override
                public Condition visit(BIDimensionTargetNullCondition biDimensionTargetNullCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BIDimensionTargetNotNullCondition biDimensionTargetNotNullCondition) {
                    throw new UnsupportedOperationException();
                }

                // Passes getN unchanged for the top N. bottomN below works the same way.
                @Override
                public Condition visit(BIDimensionTopCondition biDimensionTopCondition) {
                    return BaseRestrictions.topN(biDimensionTopCondition.getHeader().getProjection(), biDimensionTopCondition.getN());
                }

                @Override
                public Condition visit(BIDimensionBottomCondition biDimensionBottomCondition) {
                    return BaseRestrictions.bottomN(biDimensionBottomCondition.getHeader().getProjection(), biDimensionBottomCondition.getN());
                }

                // Top and bottom by target are not converted and throw.
                @Override
                public Condition visit(BIDimensionTopTargetCondition biDimensionTopTargetCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BIDimensionBottomTargetCondition biDimensionBottomTargetCondition) {
                    throw new UnsupportedOperationException();
                }

                // Every BITarget kind, from here through the target true and false visits at the
                // end, throws. Any target-level condition in the input makes convert fail.
                @Override
                public Condition visit(BITargetBetweenCondition biTargetBetweenCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetNotBetweenCondition biTargetNotBetweenCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetCombinedCondition biTargetCombinedCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetCompareCondition biTargetCompareCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetNullCondition biTargetNullCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetNotNullCondition biTargetNotNullCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetTopCondition biTargetTopCondition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetBottomCondition biTargetBottomCondition) {
                    throw new UnsupportedOperationException();
                }

                // Builds isTrue from the projection alone. isFalse below works the same way.
                @Override
                public Condition visit(BIDimensionTrueCondition biDimensionTrueCondition) {
                    return BaseRestrictions.isTrue(biDimensionTrueCondition.getHeader().getProjection());
                }

                @Override
                public Condition visit(BIDimensionFalseCondition biDimensionFalseCondition) {
                    return BaseRestrictions.isFalse(biDimensionFalseCondition.getHeader().getProjection());
                }

                // Target true and false conditions throw like the other target kinds.
                @Override
                public Condition visit(BITargetFalseCondition condition) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Condition visit(BITargetTrueCondition condition) {
                    throw new UnsupportedOperationException();
                }
            }));
        });
        return conditions;
    }
}
