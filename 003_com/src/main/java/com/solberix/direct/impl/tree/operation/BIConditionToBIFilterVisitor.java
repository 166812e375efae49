/*
 * Maps each kind of BI condition to a BIFilter built by BaseBIFilters, turning dimensions into
 * tree columns and targets into their indexes in the criteria's target list. Combined conditions
 * recurse through this same visitor, so nested conditions become nested and/or filters. Average,
 * top and bottom conditions read their thresholds from the tree when the filter is built, not when
 * it is applied, so the tree must already hold its summaries. Between and not-between are each
 * composed from two compare filters.
 */
package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.model.DataModelTree;
import com.solberix.constant.Type;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.filter.BaseBIFilters;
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
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Turns a BI condition into a filter on the tree of the criteria. A dimension condition filters
 * the tree column of its dimension (its position among the dimensions plus one); a target
 * condition filters the leaves by the target's value. A true condition passes every node, a false
 * one none.
 */
class BIConditionToBIFilterVisitor implements BIConditionVisitor<BIFilter> {

    /**
     * Column marker for target conditions, which act on the leaf rows instead of a dimension
     * column.
     */
    private static final int LEAF = -1;

    /**
     * Kept only for the formula condition, which takes the SQL dialect from the base criteria's
     * entity.
     */
    private final BICriteria criteria;
    private final DataModelTree tree;
    /**
     * Both lists pass through CollectionUtils.ensureNotNull, and their order defines the column
     * and target indexes used by every visit method.
     */
    private final List<BIDimension> dimensions;
    private final List<BITarget> targets;

    BIConditionToBIFilterVisitor(BICriteria criteria, DataModelTree tree) {
        this.criteria = criteria;
        this.tree = tree;
        this.dimensions = CollectionUtils.ensureNotNull(criteria.getBIDimensions());
        this.targets = CollectionUtils.ensureNotNull(criteria.getBITargets());
    }

    /**
     * Column 0 is the tree's root, so the first dimension maps to column 1. A dimension missing
     * from the list gets indexOf -1 and so maps to column 0.
     */
    private int col(BIDimension dimension) {
        return dimensions.indexOf(dimension) + 1;
    }

    /**
     * Index in the criteria's target list, found with indexOf and therefore by the targets'
     * equals; a target missing from the list gives -1.
     */
    private int target(BITarget target) {
        return targets.indexOf(target);
    }

    /**
     * Visits each child condition with this visitor and keeps the children's order.
     */
    private List<BIFilter> all(List<BICondition> conditions) {
        return conditions.stream().map(c -> c.accept(this)).collect(Collectors.toList());
    }

    /**
     * Inclusive at both ends: a value v passes when min <= v and v <= max, so 5 and 10 both pass
     * for the range 5..10.
     */
    private static BIFilter between(int col, Object min, Object max) {
        return BaseBIFilters.and(CollectionUtils.list(BaseBIFilters.compare(col, min, BIComparator.GREATER_OR_EQUALS),
                BaseBIFilters.compare(col, max, BIComparator.LESS_OR_EQUALS)), col);
    }

    /**
     * The complement of between: only values below min or above max pass, so the bounds themselves
     * fail.
     */
    private static BIFilter notBetween(int col, Object min, Object max) {
        return BaseBIFilters.or(CollectionUtils.list(BaseBIFilters.compare(col, min, BIComparator.LESS),
                BaseBIFilters.compare(col, max, BIComparator.GREATER)), col);
    }

    /**
     * Uses the same inclusive range as between, but compares the target's value at the node of
     * column col instead of the dimension value.
     */
    private static BIFilter targetBetween(int col, int target, Object min, Object max) {
        return BaseBIFilters.and(CollectionUtils.list(BaseBIFilters.dimensionTargetCompare(col, target, min, BIComparator.GREATER_OR_EQUALS),
                BaseBIFilters.dimensionTargetCompare(col, target, max, BIComparator.LESS_OR_EQUALS)), col);
    }

    /**
     * The complement of targetBetween: the bounds fail, and only target values outside min..max
     * pass.
     */
    private static BIFilter targetNotBetween(int col, int target, Object min, Object max) {
        return BaseBIFilters.or(CollectionUtils.list(BaseBIFilters.dimensionTargetCompare(col, target, min, BIComparator.LESS),
                BaseBIFilters.dimensionTargetCompare(col, target, max, BIComparator.GREATER)), col);
    }

    /**
     * Tree column of the leaves. Dimension columns start at 1, so with n dimensions the last
     * dimension, and the leaves, sit in column n.
     */
    private int leafColumn() {
        return tree.getDimensionSize();
    }

    @Override
    public BIFilter visit(BIDimensionBetweenCondition condition) {
        return between(col(condition.getHeader()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public BIFilter visit(BIDimensionNotBetweenCondition condition) {
        return notBetween(col(condition.getHeader()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public BIFilter visit(BIDimensionBeyondAvgCondition condition) {
        // The average is read from the tree now, so the filter compares against a threshold fixed
        // before filtering starts.
        int col = col(condition.getHeader());
        int target = target(condition.getTarget());
        return BaseBIFilters.beyondAvg(col, condition.isClose(), target, tree.getAvgSummary(col, target));
    }

    @Override
    public BIFilter visit(BIDimensionUnderAvgCondition condition) {
        // Mirrors the above-average case with the same tree average; only the BaseBIFilters
        // factory differs.
        int col = col(condition.getHeader());
        int target = target(condition.getTarget());
        return BaseBIFilters.underAvg(col, condition.isClose(), target, tree.getAvgSummary(col, target));
    }

    @Override
    public BIFilter visit(BIDimensionCombinedCondition condition) {
        int col = col(condition.getHeader());
        // The children are converted first and may use any column; the resulting and/or filter is
        // tagged with the header's column.
        List<BIFilter> filters = all(condition.getConditions());
        return condition.isAnd() ? BaseBIFilters.and(filters, col) : BaseBIFilters.or(filters, col);
    }

    @Override
    public BIFilter visit(BIDimensionCompareCondition condition) {
        return BaseBIFilters.compare(col(condition.getHeader()), condition.getValue(), condition.getComparator());
    }

    @Override
    public BIFilter visit(BIDimensionCompareTargetCondition condition) {
        return BaseBIFilters.dimensionTargetCompare(col(condition.getHeader()), target(condition.getTarget()), condition.getValue(), condition.getComparator());
    }

    @Override
    public BIFilter visit(BIDimensionFormulaCondition condition) {
        // Maps formula parameter names to target indexes: a parameter bound to the third target
        // becomes index 2.
        Map<String, Integer> paras = new HashMap<>();
        condition.getParas().forEach((key, target) -> paras.put(key, target(target)));
        // Every parameter is typed Double. When the criteria has no base criteria, the dialect
        // passed to the calculator is null.
        return BaseBIFilters.formula(col(condition.getHeader()), paras,
                ExpressionsHelper.calculator(condition.getFormula(), key -> Type.Double,
                        criteria.getBaseCriteria() == null ? null : TableHelper.getDialect(criteria.getBaseCriteria().getEntity())));
    }

    @Override
    public BIFilter visit(BIDimensionInCondition condition) {
        return BaseBIFilters.in(col(condition.getHeader()), condition.getValues());
    }

    @Override
    public BIFilter visit(BIDimensionNotInCondition condition) {
        return BaseBIFilters.notIn(col(condition.getHeader()), condition.getValues());
    }

    @Override
    public BIFilter visit(BIDimensionNullCondition condition) {
        return BaseBIFilters.isNull(col(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BIDimensionNotNullCondition condition) {
        return BaseBIFilters.isNotNull(col(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BIDimensionTargetNullCondition condition) {
        return BaseBIFilters.isDimensionTargetNull(col(condition.getHeader()), target(condition.getTarget()));
    }

    @Override
    public BIFilter visit(BIDimensionTargetNotNullCondition condition) {
        return BaseBIFilters.isNotDimensionTargetNull(col(condition.getHeader()), target(condition.getTarget()));
    }

    @Override
    public BIFilter visit(BIDimensionTopCondition condition) {
        // Plain top N takes only the count. Unlike the target variants below, it reads no summary
        // from the tree.
        return BaseBIFilters.topN(col(condition.getHeader()), condition.getN());
    }

    @Override
    public BIFilter visit(BIDimensionBottomCondition condition) {
        return BaseBIFilters.bottomN(col(condition.getHeader()), condition.getN());
    }

    @Override
    public BIFilter visit(BIDimensionTopTargetCondition condition) {
        // The top N summary values for the target in this column are read from the tree at build
        // time and handed to dimensionTargetTop.
        int col = col(condition.getHeader());
        return BaseBIFilters.dimensionTargetTop(col, tree.getTopNSummary(col, target(condition.getTarget()), condition.getN()));
    }

    @Override
    public BIFilter visit(BIDimensionBottomTargetCondition condition) {
        int col = col(condition.getHeader());
        // Bottom N reuses dimensionTargetTop; only the summary selection, getBottomNSummary,
        // differs.
        return BaseBIFilters.dimensionTargetTop(col, tree.getBottomNSummary(col, target(condition.getTarget()), condition.getN()));
    }

    @Override
    public BIFilter visit(BITargetBetweenCondition condition) {
        // Target conditions pass LEAF in place of a column, so they act on the leaf rows.
        return targetBetween(LEAF, target(condition.getHeader()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public BIFilter visit(BITargetNotBetweenCondition condition) {
        return targetNotBetween(LEAF, target(condition.getHeader()), condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public BIFilter visit(BITargetCombinedCondition condition) {
        // Nested target conditions are visited like dimension ones, and the combined filter is
        // tagged LEAF.
        List<BIFilter> filters = all(condition.getConditions());
        return condition.isAnd() ? BaseBIFilters.and(filters, LEAF) : BaseBIFilters.or(filters, LEAF);
    }

    @Override
    public BIFilter visit(BITargetCompareCondition condition) {
        return BaseBIFilters.dimensionTargetCompare(LEAF, target(condition.getHeader()), condition.getValue(), condition.getComparator());
    }

    @Override
    public BIFilter visit(BITargetNullCondition condition) {
        return BaseBIFilters.isDimensionTargetNull(LEAF, target(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BITargetNotNullCondition condition) {
        return BaseBIFilters.isNotDimensionTargetNull(LEAF, target(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BITargetTopCondition condition) {
        // Uses the global ranking of the leaf column from getGlobalTopNSummary instead of
        // getTopNSummary.
        return BaseBIFilters.dimensionTargetTop(LEAF, tree.getGlobalTopNSummary(leafColumn(), target(condition.getHeader()), condition.getN()));
    }

    @Override
    public BIFilter visit(BITargetBottomCondition condition) {
        // Bottom N over leaves also goes through dimensionTargetTop, with the global bottom
        // summary as its input.
        return BaseBIFilters.dimensionTargetTop(LEAF, tree.getGlobalBottomNSummary(leafColumn(), target(condition.getHeader()), condition.getN()));
    }

    @Override
    public BIFilter visit(BIDimensionTrueCondition condition) {
        // An empty and is the neutral case of conjunction; it is tagged with the header's column.
        return BaseBIFilters.and(new ArrayList<>(), col(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BIDimensionFalseCondition condition) {
        // An empty or is the neutral case of disjunction.
        return BaseBIFilters.or(new ArrayList<>(), col(condition.getHeader()));
    }

    @Override
    public BIFilter visit(BITargetFalseCondition condition) {
        // The same empty or as the dimension form, tagged LEAF.
        return BaseBIFilters.or(new ArrayList<>(), LEAF);
    }

    @Override
    public BIFilter visit(BITargetTrueCondition condition) {
        // The same empty and as the dimension form, tagged LEAF.
        return BaseBIFilters.and(new ArrayList<>(), LEAF);
    }
}
