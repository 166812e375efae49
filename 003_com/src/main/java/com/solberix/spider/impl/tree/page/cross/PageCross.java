package com.solberix.spider.impl.tree.page.cross;

import com.solberix.api.model.Cross;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;

/**
 * One page of a cross table: the x and y axis pages and the summaries of each pair of their
 * nodes, indexed [x node][y node][summary] by node index.
 */
public class PageCross implements Cross<Tree> {

    private static final long serialVersionUID = 1L;

    private final DefaultPageInfoTree<CrossPageNode> xTree;
    private final DefaultPageInfoTree<CrossPageNode> yTree;
    private final double[][][] summary;

    public PageCross(DefaultPageInfoTree<CrossPageNode> xTree, DefaultPageInfoTree<CrossPageNode> yTree, double[][][] summary) {
        this.xTree = xTree;
        this.yTree = yTree;
        this.summary = summary;
    }

    /**
     * The summary of the pair of nodes; the trees must be nodes of this page (or its axis pages).
     */
    @Override
    public double getSummary(int summaryIndex, Tree xTree, Tree yTree) {
        return summary[nodeIndex(xTree)][nodeIndex(yTree)][summaryIndex];
    }

    private static int nodeIndex(Tree tree) {
        if (tree instanceof DefaultPageInfoTree) {
            tree = ((DefaultPageInfoTree<?>) tree).getRoot();
        }
        return ((CrossPageNode) tree).getNodeIndex();
    }

    @Override
    public DefaultPageInfoTree<CrossPageNode> getXTree() {
        return xTree;
    }

    @Override
    public DefaultPageInfoTree<CrossPageNode> getYTree() {
        return yTree;
    }

    public double[][][] getSummary() {
        return summary;
    }
}
