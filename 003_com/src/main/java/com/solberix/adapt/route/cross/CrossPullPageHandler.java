/*
 * Builds the paged cross result for the pull-down path from the cross tab and the raw data model.
 * handle first runs parseRowAndColumn, which fills xValues and yValues from the flag column.
 * doPaging needs those values filled first. It prunes each axis tree to the leaf paths whose
 * values were seen and builds a summary cell for every pair of kept nodes. It then works out the
 * next group page info for each axis and wraps the trees and summaries in a PageCross.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.cal.PageHandler;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.base.tuple.Pair;
import com.solberix.spider.impl.tree.page.cross.CrossPageNode;
import com.solberix.spider.impl.tree.page.cross.CrossPageNodeBuilder;
import com.solberix.spider.impl.tree.page.cross.PageCross;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.SimpleTree;
import com.solberix.utils.TreeFullNodeIterator;
import com.solberix.utils.TreeLeafNodeIterator;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CrossPullPageHandler {
    private final CrossTab crossTab;
    private final DataModel dataModel;
    private final int flagColumn;
    private final List<Integer> xGroups;
    private final List<Integer> yGroups;
    private final PageInfo xPageInfo;
    private final PageInfo yPageInfo;
    private final int summarySize;
    private Set<List<Object>> xValues;
    private Set<List<Object>> yValues;

    public CrossPullPageHandler(CrossTab crossTab, DataModel dataModel, int flagColumn, List<Integer> xGroups, List<Integer> yGroups, PageInfo xPageInfo, PageInfo yPageInfo) {
        this.crossTab = crossTab;
        this.dataModel = dataModel;
        this.flagColumn = flagColumn;
        this.xGroups = xGroups;
        this.yGroups = yGroups;
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
        // The summary count is taken from the x tree and used as the length of every cell array in
        // buildSummary.
        this.summarySize = crossTab.getXTree().getSummarySize();
    }

    public PageCross handle() {
        parseRowAndColumn();
        return doPaging();
    }

    private void parseRowAndColumn() {
        Set<List<Object>> xValues = new HashSet<>();
        Set<List<Object>> yValues = new HashSet<>();
        IntStream.range(0, dataModel.getRowSize()).forEach(i -> {
            // Bit 1 of the flag marks an x-axis row and bit 0 a y-axis row. A flag of 3 feeds both
            // sets, 2 only x, and 1 only y.
            if (((dataModel.getInt(i, flagColumn) >> 1) % 2) == 1) {
                // The key is the row's values in xGroups column order. The set drops rows that
                // repeat a key.
                xValues.add(xGroups.stream().map(x -> dataModel.getObject(i, x)).collect(Collectors.toList()));
            }
            if (dataModel.getInt(i, flagColumn) % 2 == 1) {
                yValues.add(yGroups.stream().map(y -> dataModel.getObject(i, y)).collect(Collectors.toList()));
            }
        });
        this.xValues = xValues;
        this.yValues = yValues;
    }

    private PageCross doPaging() {
        // Paths not present in the key sets are left out, so only rows returned by the query
        // appear on each axis.
        SimpleTree xTree = buildTree(crossTab.getXTree(), xValues);
        SimpleTree yTree = buildTree(crossTab.getYTree(), yValues);
        double[][][] summary = buildSummary(xTree, yTree);
        GroupPageInfo xPageInfo = PolarsPullDownUtils.parseNextPageInfo(PageHandler.getGroupPageInfo(this.xPageInfo), xTree);
        GroupPageInfo yPageInfo = PolarsPullDownUtils.parseNextPageInfo(PageHandler.getGroupPageInfo(this.yPageInfo), yTree);
        DefaultPageInfoTree<CrossPageNode> xPageTree = new DefaultPageInfoTree<>(translate(xTree), xPageInfo);
        DefaultPageInfoTree<CrossPageNode> yPageTree = new DefaultPageInfoTree<>(translate(yTree), yPageInfo);
        return new PageCross(xPageTree, yPageTree, summary);
    }

    private CrossPageNode translate(SimpleTree simpleTree) {
        return translate(simpleTree, 0).getFirst();
    }

    /**
     * Numbers nodes in pre-order and returns the next free index. A root at 0 with two leaf
     * children gives the children 1 and 2 and returns 3.
     */
    private Pair<CrossPageNode, Integer> translate(SimpleTree simpleTree, int current) {
        Tree tree = (Tree) simpleTree.getValue();
        double[] summaries = IntStream.range(0, tree.getSummarySize()).mapToDouble(tree::getSummary).toArray();
        CrossPageNodeBuilder builder = new CrossPageNodeBuilder()
                .data((Serializable) tree.getValue())
                .nodeIndex(current)
                .summaries(summaries);
        int childIndex = current + 1;
        for (int i = 0; i < simpleTree.getSize(); i++) {
            Pair<CrossPageNode, Integer> pair = translate(simpleTree.getNode(i), childIndex);
            builder.child(pair.getFirst());
            // The next sibling starts after the whole subtree just numbered, not just after its
            // root.
            childIndex = pair.getSecond();
        }
        return new Pair<>(builder.build(), childIndex);
    }

    private double[][][] buildSummary(SimpleTree xTree, SimpleTree yTree) {
        // The arrays are sized from these counts, so TreeFullNodeIterator must visit exactly that
        // many nodes on each tree.
        int xNodeCount = getTreeFullNodeSize(xTree);
        int yNodeCount = getTreeFullNodeSize(yTree);
        double[][][] crossSummaries = new double[xNodeCount][][];
        int x = 0;
        TreeFullNodeIterator xIterator = new TreeFullNodeIterator(xTree);
        while (xIterator.next()) {
            // A fresh y iterator is needed for each x node because the iterator cannot be rewound.
            TreeFullNodeIterator yIterator = new TreeFullNodeIterator(yTree);
            int y = 0;
            crossSummaries[x] = new double[yNodeCount][];
            while (yIterator.next()) {
                crossSummaries[x][y] = new double[summarySize];
                for (int i = 0; i < summarySize; i++) {
                    // Each SimpleTree node holds an original tree node, which is cast back to
                    // DataModelTree to look up summary i for that x/y pair.
                    crossSummaries[x][y][i] = crossTab.getSummary(i, (DataModelTree) xIterator.getCurrentNode().getValue(), (DataModelTree) yIterator.getCurrentNode().getValue());
                }
                y++;
            }
            x++;
        }
        return crossSummaries;
    }


    /**
     * Walks every leaf of the original axis tree. A leaf is kept only when its path values match a
     * key from the data model. If no leaf matches, the result is the bare root.
     */
    private SimpleTree buildTree(Tree tree, Set<List<Object>> valueSet) {
        TreeLeafNodeIterator iterator = TreeLeafNodeIterator.create(tree);
        SimpleTree simpleTree = null;
        while (iterator.next()) {
            List<Tree> fullNode = iterator.getCurrentFullNode();
            // The match needs the path's values in the same order and count as the group columns
            // used to build the keys.
            if (!valueSet.contains(fullNode.stream().map(Tree::getValue).collect(Collectors.toList()))) {
                continue;
            }
            // The axis root is put in front of each path, so every path starts at the same root
            // node.
            simpleTree = buildTree(simpleTree, CollectionUtils.merge(
                    CollectionUtils.list(tree),
                    fullNode
            ));
        }
        return simpleTree == null ? new SimpleTree(tree) : simpleTree;
    }

    /**
     * Inserts one root-to-leaf path and starts at index 1 because index 0 is the shared root. At
     * each level it reuses the first child whose value equals the path's value, otherwise it
     * appends a new child.
     */
    private SimpleTree buildTree(SimpleTree simpleTree, List<Tree> fullNodes) {
        if (simpleTree == null) {
            return buildFirst(fullNodes);
        }
        SimpleTree current = simpleTree;
        for (int i = 1; i < fullNodes.size(); i++) {
            Tree tree = fullNodes.get(i);
            Optional<SimpleTree> optional = IntStream.range(0, current.getSize())
                    .mapToObj(current::getNode).filter(t -> CompareUtils.isEqual(((Tree) t.getValue()).getValue(), tree.getValue()))
                    .findFirst();
            if (optional.isPresent()) {
                current = optional.get();
            } else {
                SimpleTree child = new SimpleTree(tree);
                current.addChild(child);
                current = child;
            }
        }
        return simpleTree;
    }

    /**
     * The first kept path becomes a single chain of nodes from the root to the leaf.
     */
    private SimpleTree buildFirst(List<Tree> fullNodes) {
        SimpleTree simpleTree = new SimpleTree(fullNodes.get(0));
        SimpleTree current = simpleTree;
        for (int i = 1; i < fullNodes.size(); i++) {
            SimpleTree child = new SimpleTree(fullNodes.get(i));
            current.addChild(child);
            current = child;
        }
        return simpleTree;
    }

    /**
     * Counts every node, the root included. A root with two leaves gives 1 + 1 + 1 = 3.
     */
    private int getTreeFullNodeSize(Tree tree) {
        if(tree.getSize() == 0) {
            return 1;
        }
        return 1 + IntStream.range(0, tree.getSize())
                .mapToObj(tree::getNode)
                .mapToInt(this::getTreeFullNodeSize)
                .sum();
    }

}
