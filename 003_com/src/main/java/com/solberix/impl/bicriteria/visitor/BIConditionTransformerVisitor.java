/*
 * Rebuilds a BI condition tree with its dimension and target fields rewritten by a projection
 * visitor. Each visit method creates a new condition of the same kind. The header, and the target
 * where the condition has one, goes through BICriteriaTransformUtils.transform with the visitor
 * given at construction. Bounds, comparators, values, counts, operators and formulas are passed on
 * as the original returns them. Combined conditions recurse through accept on each child, and
 * formula conditions rewrite each parameter target under its original key.
 */
package com.solberix.impl.bicriteria.visitor;

import com.solberix.api.bicriteria.BICriteriaTransformUtils;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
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

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BIConditionTransformerVisitor implements BIConditionVisitor<BICondition> {
    /**
     * Applied to every header and target the visit methods rewrite, and never reassigned in this
     * class.
     */
    private ProjectionVisitor<Projection> projectionVisitor;

    public BIConditionTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public BICondition visit(BIDimensionBetweenCondition biCondition) {
        // Only the header is rewritten; the min and max bounds are handed to the new condition as
        // the original returns them.
        return new BIDimensionBetweenCondition(update(biCondition.getHeader()), biCondition.getMinValue(), biCondition.getMaxValue());
    }

    @Override
    public BICondition visit(BIDimensionNotBetweenCondition biCondition) {
        // Mirrors the between case: rewritten header, bounds copied across.
        return new BIDimensionNotBetweenCondition(update(biCondition.getHeader()), biCondition.getMinValue(), biCondition.getMaxValue());
    }

    @Override
    public BICondition visit(BIDimensionBeyondAvgCondition biCondition) {
        // Both the header and the target are rewritten, each through its own update overload, and
        // the isClose flag is kept.
        return new BIDimensionBeyondAvgCondition(update(biCondition.getHeader()), update(biCondition.getTarget()), biCondition.isClose());
    }

    @Override
    public BICondition visit(BIDimensionUnderAvgCondition biCondition) {
        // Same shape as the beyond-average case: header and target rewritten, isClose kept.
        return new BIDimensionUnderAvgCondition(update(biCondition.getHeader()), update(biCondition.getTarget()), biCondition.isClose());
    }

    @Override
    public BICondition visit(BIDimensionCombinedCondition biCondition) {
        // Each child condition accepts this same visitor, so nested combined conditions are
        // rewritten depth first. Collecting to a list keeps the children in their original order.
        // The combined condition's own header is rewritten as well, and its operator is kept.
        List<BICondition> conditions = biCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        return new BIDimensionCombinedCondition(update(biCondition.getHeader()), conditions, biCondition.getOperator());
    }

    @Override
    public BICondition visit(BIDimensionCompareCondition biCondition) {
        // Only the header is rewritten; the comparator and the compared value pass through.
        return new BIDimensionCompareCondition(update(biCondition.getHeader()), biCondition.getComparator(), biCondition.getValue());
    }

    @Override
    public BICondition visit(BIDimensionCompareTargetCondition biCondition) {
        // Carries a header and a target, so both are rewritten; the comparator and value are kept.
        return new BIDimensionCompareTargetCondition(update(biCondition.getHeader()), update(biCondition.getTarget()), biCondition.getComparator(), biCondition.getValue());
    }

    @Override
    public BICondition visit(BIDimensionFormulaCondition biCondition) {
        // Rebuilds the parameter map with the same keys and rewritten targets. Collectors.toMap
        // returns a new HashMap, so the original map's iteration order is not carried over. A null
        // rewritten target would make toMap throw a NullPointerException.
        Map<String, BITarget> paras = biCondition.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> update(entry.getValue())));
        return new BIDimensionFormulaCondition(update(biCondition.getHeader()), biCondition.getFormula(), paras);
    }

    @Override
    public BICondition visit(BIDimensionInCondition biCondition) {
        // The value list goes to the new condition as returned by getValues; only the header
        // changes.
        return new BIDimensionInCondition(update(biCondition.getHeader()), biCondition.getValues());
    }

    @Override
    public BICondition visit(BIDimensionNotInCondition biCondition) {
        return new BIDimensionNotInCondition(update(biCondition.getHeader()), biCondition.getValues());
    }

    @Override
    public BICondition visit(BIDimensionNullCondition biCondition) {
        // Null and not-null checks on a dimension carry just a header, which is rewritten.
        return new BIDimensionNullCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BIDimensionNotNullCondition biCondition) {
        return new BIDimensionNotNullCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BIDimensionTargetNullCondition biCondition) {
        // Target-null checks rewrite the target as well as the header, so both sides of the
        // rebuilt condition use transformed fields.
        return new BIDimensionTargetNullCondition(update(biCondition.getHeader()), update(biCondition.getTarget()));
    }

    @Override
    public BICondition visit(BIDimensionTargetNotNullCondition biCondition) {
        return new BIDimensionTargetNotNullCondition(update(biCondition.getHeader()), update(biCondition.getTarget()));
    }

    @Override
    public BICondition visit(BIDimensionTopCondition biCondition) {
        // Top and bottom conditions keep their count n unchanged and rewrite only the header.
        return new BIDimensionTopCondition(update(biCondition.getHeader()), biCondition.getN());
    }

    @Override
    public BICondition visit(BIDimensionBottomCondition biCondition) {
        return new BIDimensionBottomCondition(update(biCondition.getHeader()), biCondition.getN());
    }

    @Override
    public BICondition visit(BIDimensionTopTargetCondition biCondition) {
        // Ranking by a target rewrites both the header and that target, and keeps n.
        return new BIDimensionTopTargetCondition(update(biCondition.getHeader()), update(biCondition.getTarget()), biCondition.getN());
    }

    @Override
    public BICondition visit(BIDimensionBottomTargetCondition biCondition) {
        return new BIDimensionBottomTargetCondition(update(biCondition.getHeader()), update(biCondition.getTarget()), biCondition.getN());
    }

    @Override
    public BICondition visit(BITargetBetweenCondition biCondition) {
        // Target-side conditions follow the dimension ones: the header is rewritten and the
        // remaining arguments are passed on as they are.
        return new BITargetBetweenCondition(update(biCondition.getHeader()), biCondition.getMinValue(), biCondition.getMaxValue());
    }

    @Override
    public BICondition visit(BITargetNotBetweenCondition biCondition) {
        return new BITargetNotBetweenCondition(update(biCondition.getHeader()), biCondition.getMinValue(), biCondition.getMaxValue());
    }

    @Override
    public BICondition visit(BITargetCombinedCondition biCondition) {
        // Same recursion as the dimension combined condition, applied to the target condition's
        // children, with the operator kept.
        List<BICondition> conditions = biCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        return new BITargetCombinedCondition(update(biCondition.getHeader()), conditions, biCondition.getOperator());
    }

    @Override
    public BICondition visit(BITargetCompareCondition biCondition) {
        return new BITargetCompareCondition(update(biCondition.getHeader()), biCondition.getComparator(), biCondition.getValue());
    }

    @Override
    public BICondition visit(BITargetNullCondition biCondition) {
        return new BITargetNullCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BITargetNotNullCondition biCondition) {
        return new BITargetNotNullCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BITargetTopCondition biCondition) {
        // Like the dimension top and bottom cases, n is kept and only the header is rewritten.
        return new BITargetTopCondition(update(biCondition.getHeader()), biCondition.getN());
    }

    @Override
    public BICondition visit(BITargetBottomCondition biCondition) {
        return new BITargetBottomCondition(update(biCondition.getHeader()), biCondition.getN());
    }

    @Override
    public BICondition visit(BIDimensionTrueCondition biCondition) {
        // True and false conditions hold only a header. It is still rewritten, so every node of
        // the rebuilt tree uses the transformed header.
        return new BIDimensionTrueCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BIDimensionFalseCondition biCondition) {
        return new BIDimensionFalseCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BITargetFalseCondition biCondition) {
        return new BITargetFalseCondition(update(biCondition.getHeader()));
    }

    @Override
    public BICondition visit(BITargetTrueCondition biCondition) {
        return new BITargetTrueCondition(update(biCondition.getHeader()));
    }

    /**
     * Both overloads delegate to BICriteriaTransformUtils with the stored visitor, so a dimension
     * or target keeps its static type and fits the constructors above.
     */
    private BIDimension update(BIDimension biDimension) {
        return BICriteriaTransformUtils.transform(biDimension, projectionVisitor);
    }

    private BITarget update(BITarget biTarget) {
        return BICriteriaTransformUtils.transform(biTarget, projectionVisitor);
    }
}
