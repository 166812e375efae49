/*
 * Translates a selector Condition tree into a BIFilter on one dimension's column of a
 * DataModelTree. Combined conditions recurse through this same visitor, so every nested filter
 * shares one dimension, summary and global flag. Single conditions are dispatched by field type to
 * the anonymous FieldConditionVisitor. The dimension column is its index in the criteria plus one,
 * while a summary target column uses its raw index. When a summary is set, null, compare and
 * top/bottom filters test the summary paired with the dimension; average filters read the average
 * from the tree; between, not-between and earlier comparisons throw.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.filter.BaseBIFilters;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.helper.ConditionHelper;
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
import com.solberix.utils.CastUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ConditionToBIFiterVisitor implements ConditionVisitor<BIFilter> {
    private HyperCriteria hyperCriteria;

    /**
     * Dimension whose column every filter from this visitor targets; HyperTools.index maps it to a
     * position within hyperCriteria.
     */
    private Dimension dimension;

    /**
     * Null when built with the three-argument constructor; null, not-null, compare and top/bottom
     * filters then act on the dimension column alone.
     */
    private HyperSummary hyperSummary;

    /**
     * Tree queried for the average and top/bottom selections that some filters are built from.
     */
    private DataModelTree tree;

    /**
     * Read only by top/bottom conditions that have a summary: true takes the tree's global
     * top/bottom N, false its non-global one.
     */
    private boolean isGlobal;

    /**
     * Used for plain dimension conditions: hyperSummary stays null and isGlobal false.
     */
    public ConditionToBIFiterVisitor(Dimension dimension, HyperCriteria hyperCriteria, DataModelTree tree) {
        this.dimension = dimension;
        this.hyperCriteria = hyperCriteria;
        this.tree = tree;
    }

    public ConditionToBIFiterVisitor(Dimension dimension, HyperSummary hyperSummary, HyperCriteria hyperCriteria, DataModelTree tree, boolean isGlobal) {
        this.dimension = dimension;
        this.hyperSummary = hyperSummary;
        this.hyperCriteria = hyperCriteria;
        this.tree = tree;
        this.isGlobal = isGlobal;
    }

    @Override
    public BIFilter visit(CombinedCondition combinedCondition) {
        // Example: a dimension at index 2 in the criteria gives treeCol 3, and the and/or filter
        // is built on that column.
        int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
        Set<Condition> conditions = combinedCondition.getConditions();
        List<BIFilter> biFilters = new ArrayList<>();
        // When the set is empty, or isNotEmpty otherwise reports false, the list stays empty and
        // and/or receive no children.
        if (CollectionUtils.isNotEmpty(conditions)) {
            // Each child is visited with this same instance, so nested combined conditions keep
            // the same dimension, summary and global flag.
            biFilters = conditions.stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        }
        return combinedCondition.isAnd() ? BaseBIFilters.and(biFilters, treeCol) : BaseBIFilters.or(biFilters, treeCol);
    }

    @Override
    public BIFilter visit(SingleCondition singleCondition) {
        // The single condition hands over its field condition, which then dispatches into the
        // anonymous visitor below by its concrete type.
        return singleCondition.accept(fieldCondition -> fieldCondition.accept(new FieldConditionVisitor<BIFilter>() {
            @Override
            public BIFilter visit(NullCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                // With a summary, the null test uses the summary column paired with the dimension
                // column instead of the dimension value.
                if (hyperSummary != null) {
                    int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                    return BaseBIFilters.isDimensionTargetNull(treeCol, treeTargetCol);
                }
                return BaseBIFilters.isNull(treeCol);
            }

            @Override
            public BIFilter visit(NotNullCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                if (hyperSummary != null) {
                    int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                    return BaseBIFilters.isNotDimensionTargetNull(treeCol, treeTargetCol);
                }
                return BaseBIFilters.isNotNull(treeCol);
            }

            @Override
            public BIFilter visit(StringNullCondition condition) {
                // String null checks ignore any summary and use the dimension column only.
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.isStringNull(treeCol);
            }

            @Override
            public BIFilter visit(StringNotNullCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.isStringNotNull(treeCol);
            }

            @Override
            public BIFilter visit(InCondition condition) {
                // The condition's values are passed straight through; no summary is involved.
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.in(treeCol, condition.getValues());
            }

            @Override
            public BIFilter visit(NotInCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.notIn(treeCol, condition.getValues());
            }

            @Override
            public BIFilter visit(CompareCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                if (hyperSummary != null) {
                    int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                    // The condition's comparator is mapped to a BI comparator first; with a
                    // summary the value is compared against the summary target column.
                    return BaseBIFilters.dimensionTargetCompare(treeCol, treeTargetCol, condition.getValue(), ConditionHelper.toBIComparator(condition.getComparator()));
                }
                return BaseBIFilters.compare(treeCol, condition.getValue(), ConditionHelper.toBIComparator(condition.getComparator()));
            }

            @Override
            public BIFilter visit(CompareEarlierCondition condition) {
                // Earlier comparisons throw UnsupportedOperationException, unlike the between
                // cases below, which throw UnsupportedEngineException.
                throw new UnsupportedOperationException();
            }

            @Override
            public BIFilter visit(CompareAvgCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                // hyperSummary is read here without a null check, so this case expects a visitor
                // built with the summary constructor.
                int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                // Only the four ordering comparators are handled: strict ones pass false and the
                // or-equals ones true as the inclusive flag, and the average comes from
                // tree.getAvgSummary for the same column pair.
                switch (condition.getComparator()) {
                    case GREATER:
                        return BaseBIFilters.beyondAvg(treeCol, false, treeTargetCol, tree.getAvgSummary(treeCol, treeTargetCol));
                    case GREATER_OR_EQUALS:
                        return BaseBIFilters.beyondAvg(treeCol, true, treeTargetCol, tree.getAvgSummary(treeCol, treeTargetCol));
                    case LESS:
                        return BaseBIFilters.underAvg(treeCol, false, treeTargetCol, tree.getAvgSummary(treeCol, treeTargetCol));
                    case LESS_OR_EQUALS:
                        return BaseBIFilters.underAvg(treeCol, true, treeTargetCol, tree.getAvgSummary(treeCol, treeTargetCol));
                    default:
                        // Any other comparator is rejected.
                        throw new UnsupportedEngineException();
                }
            }

            @Override
            public BIFilter visit(BetweenCondition condition) {
                // Range conditions have no BIFilter mapping and always throw.
                throw new UnsupportedEngineException();
            }

            @Override
            public BIFilter visit(NotBetweenCondition condition) {
                throw new UnsupportedEngineException();
            }

            @Override
            public BIFilter visit(TrueCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.isTrue(treeCol);
            }

            @Override
            public BIFilter visit(FalseCondition condition) {
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                return BaseBIFilters.isFalse(treeCol);
            }

            @Override
            public BIFilter visit(TopBottomNCondition condition) {
                // N is converted to an int with CastUtils.toInt before either branch uses it.
                int n = CastUtils.toInt(condition.getN());
                int treeCol = HyperTools.index(dimension, hyperCriteria) + 1;
                if (hyperSummary != null) {
                    int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                    // Boolean array computed by the tree for this dimension and summary pair, then
                    // handed to dimensionTargetTop.
                    boolean[] topN;
                    // isGlobal chooses between the tree's global and non-global queries; in both
                    // cases isTop picks top or bottom.
                    if (isGlobal) {
                        topN = condition.isTop() ?
                                tree.getGlobalTopNSummary(treeCol, treeTargetCol, n) :
                                tree.getGlobalBottomNSummary(treeCol, treeTargetCol, n);
                    } else {
                        topN = condition.isTop() ?
                                tree.getTopNSummary(treeCol, treeTargetCol, n) :
                                tree.getBottomNSummary(treeCol, treeTargetCol, n);
                    }
                    return BaseBIFilters.dimensionTargetTop(treeCol, topN);
                }
                // Without a summary, the top/bottom N applies to the dimension column itself; for
                // example n = 5 with isTop true gives topN(treeCol, 5).
                return condition.isTop() ? BaseBIFilters.topN(treeCol, n) : BaseBIFilters.bottomN(treeCol, n);
            }
        }));
    }
}
