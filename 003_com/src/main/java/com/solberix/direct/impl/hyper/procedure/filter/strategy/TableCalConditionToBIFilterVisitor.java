/*
 * Turns table-calculation conditions into BIFilter trees that are evaluated against summary
 * values. A combined condition becomes an AND or OR of its children's filters. Null, not-null and
 * compare conditions become filters on the tree column that HyperTools.index gives for the
 * summary. A top/bottom-N condition is turned into a single threshold compare: every x-leaf by
 * y-leaf cell of the cross tab is scanned and the n best values are kept in a heap. Other field
 * condition kinds throw.
 */
package com.solberix.direct.impl.hyper.procedure.filter.strategy;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.direct.impl.tree.filter.BaseBIFilters;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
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
import com.solberix.utils.CompareUtils;
import com.solberix.utils.TreeLeafNodeIterator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

public class TableCalConditionToBIFilterVisitor implements ConditionVisitor<BIFilter> {
    /**
     * The criteria and summary are read together by HyperTools.index to find the tree column every
     * leaf filter targets.
     */
    private HyperCriteria hyperCriteria;
    private HyperSummary hyperSummary;
    /**
     * The sorted cross tab whose leaf cells are scanned to compute top/bottom-N thresholds.
     */
    private CrossTab crossTab;
    private boolean isGlobal;

    public TableCalConditionToBIFilterVisitor(HyperSummary hyperSummary, HyperCriteria hyperCriteria, CrossTab sortedTab, boolean isGlobal) {
        this.hyperSummary = hyperSummary;
        this.hyperCriteria = hyperCriteria;
        this.isGlobal = isGlobal;
        this.crossTab = sortedTab;
    }

    @Override
    public BIFilter visit(CombinedCondition combinedCondition) {
        // Children are converted recursively by this same visitor, so nested combinations become
        // nested AND/OR filters.
        Set<Condition> conditions = combinedCondition.getConditions();
        List<BIFilter> biFilters = new ArrayList<>();
        // If there are no child conditions, an AND or OR over an empty list is returned rather
        // than null.
        if (CollectionUtils.isNotEmpty(conditions)) {
            biFilters = conditions.stream().map(condition ->
                    condition.accept(this)).collect(Collectors.toList());
        }
        return combinedCondition.isAnd() ? BaseBIFilters.and(biFilters, -1) : BaseBIFilters.or(biFilters, -1);
    }

    @Override
    public BIFilter visit(SingleCondition singleCondition) {
        // The single condition hands over its field condition, which is then dispatched to this
        // anonymous visitor. Unsupported kinds throw UnsupportedEngineException, except
        // CompareEarlierCondition, which throws UnsupportedOperationException.
        return singleCondition.accept(fieldCondition ->
                fieldCondition.accept(new FieldConditionVisitor<BIFilter>() {
                    @Override
                    public BIFilter visit(NullCondition condition) {
                        // Without a summary there is no column to filter on, so the condition is
                        // rejected.
                        if (hyperSummary != null) {
                            int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                            return BaseBIFilters.isDimensionTargetNull(-1, treeTargetCol);
                        } else {
                            throw new UnsupportedEngineException("No hyperSummary!");
                        }
                    }

                    @Override
                    public BIFilter visit(NotNullCondition condition) {
                        if (hyperSummary != null) {
                            int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                            return BaseBIFilters.isNotDimensionTargetNull(-1, treeTargetCol);
                        } else {
                            throw new UnsupportedEngineException("No hyperSummary!");
                        }
                    }

                    @Override
                    public BIFilter visit(StringNullCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(StringNotNullCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(InCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(NotInCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(CompareCondition condition) {
                        if (hyperSummary != null) {
                            int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                            // The condition's comparator is translated to a BIComparator by
                            // ConditionHelper, and its value is passed through unchanged.
                            return BaseBIFilters.dimensionTargetCompare(-1, treeTargetCol, condition.getValue(), ConditionHelper.toBIComparator(condition.getComparator()));
                        } else {
                            throw new UnsupportedEngineException("No hyperSummary!");
                        }
                    }

                    @Override
                    public BIFilter visit(CompareEarlierCondition condition) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public BIFilter visit(CompareAvgCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(BetweenCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(NotBetweenCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(TrueCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(FalseCondition condition) {
                        throw new UnsupportedEngineException();
                    }

                    @Override
                    public BIFilter visit(TopBottomNCondition condition) {
                        int n = CastUtils.toInt(condition.getN());
                        if (hyperSummary != null) {
                            int treeTargetCol = HyperTools.index(hyperSummary, hyperCriteria);
                            // For example, with cell values 5, 9, 3, 7 and n = 2, top keeps {9, 7}
                            // and the threshold is 7, so cells at least 7 pass. Bottom keeps {3,
                            // 5} and the threshold is 5, so cells at most 5 pass. Ties with the
                            // threshold also pass, so more than n cells can survive.
                            if (condition.isTop()) {
                                double leafTopNSummaryValue = getLeafTopNSummaryValue(n, treeTargetCol);
                                return BaseBIFilters.dimensionTargetCompareExcludeVirtualNode(-1, treeTargetCol, leafTopNSummaryValue, BIComparator.GREATER_OR_EQUALS);
                            } else {
                                double leafBottomNSummaryValue = getLeafBottomNSummaryValue(n, treeTargetCol);
                                return BaseBIFilters.dimensionTargetCompareExcludeVirtualNode(-1, treeTargetCol, leafBottomNSummaryValue, BIComparator.LESS_OR_EQUALS);
                            }
                        } else {
                            throw new UnsupportedEngineException("No hyperSummary!");
                        }
                    }

                })

        );
    }

    private double getLeafTopNSummaryValue(int n, int summaryIndex) {
        // The min-heap holds the n largest values seen so far, and its head is the smallest of
        // them, which is the n-th largest overall. The PriorityQueue constructor throws
        // IllegalArgumentException when n is below 1.
        PriorityQueue<Double> minHeap = new PriorityQueue<>(n);
        DataModelTree xTree = crossTab.getXTree();
        DataModelTree yTree = crossTab.getYTree();
        processBothTrees(summaryIndex, xTree, yTree, minHeap, n, true);
        // With no usable cells the threshold is positive infinity, so the greater-or-equal filter
        // rejects every finite value.
        return minHeap.size() == 0 ? Double.POSITIVE_INFINITY : minHeap.peek();
    }

    private double getLeafBottomNSummaryValue(int n, int summaryIndex) {
        // The max-heap holds the n smallest values, and its head is the n-th smallest overall.
        PriorityQueue<Double> maxHeap = new PriorityQueue<>(n, Comparator.reverseOrder());
        DataModelTree xTree = crossTab.getXTree();
        DataModelTree yTree = crossTab.getYTree();
        processBothTrees(summaryIndex, xTree, yTree, maxHeap, n, false);
        // With no usable cells the threshold is negative infinity, so the less-or-equal filter
        // rejects every finite value.
        return maxHeap.size() == 0 ? Double.NEGATIVE_INFINITY : maxHeap.peek();
    }

    private void processBothTrees(int summaryIndex, DataModelTree xTree, DataModelTree yTree,
                                  PriorityQueue<Double> heap, int n, boolean isMinHeap) {
        // A fresh y iterator is created for each x leaf, so every pair of x and y leaves is
        // visited once. The cost grows with x leaves times y leaves.
        TreeLeafNodeIterator iteratorX = new TreeLeafNodeIterator(xTree, true);
        while (iteratorX.next()) {
            Tree currentXLeafNode = iteratorX.getCurrentNode();

            TreeLeafNodeIterator iteratorY = new TreeLeafNodeIterator(yTree, true);
            while (iteratorY.next()) {
                Tree currentYLeafNode = iteratorY.getCurrentNode();

                // The leaf nodes are cast to DataModelTree because the cross tab looks up a
                // summary by that type.
                double summary = crossTab.getSummary(summaryIndex, (DataModelTree) currentXLeafNode, (DataModelTree) currentYLeafNode);
                addSummaryToHeap(summary, heap, isMinHeap, n);
            }
        }
    }

    private void addSummaryToHeap(double summary, PriorityQueue<Double> heap, boolean isMinHeap, int n) {
        // NaN cells are skipped so they neither fill the heap nor become the threshold.
        if (Double.isNaN(summary)) {
            return;
        }
        // The heap first fills up to n values. After that, a new value replaces the head only if
        // it is strictly better: larger for top, smaller for bottom. Equal values leave the heap
        // unchanged.
        if (heap.size() < n) {
            heap.add(summary);
        } else if ((isMinHeap && CompareUtils.compare(Double.valueOf(summary), heap.peek()) > 0)
                || (!isMinHeap && CompareUtils.compare(Double.valueOf(summary), heap.peek()) < 0)) {
            heap.poll();
            heap.add(summary);
        }
    }

}
