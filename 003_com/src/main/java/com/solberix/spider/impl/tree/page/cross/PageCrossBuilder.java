/*
 * Pages the x and y trees of a cross separately with PageTreeBuildHelper. It then renumbers each
 * page depth first into CrossPageNodes, recording the source tree node behind each number. Finally
 * it fills the summary grid by asking the given cross for each pair of source nodes. The numbering
 * and the grid therefore share one index space per axis.
 */
package com.solberix.spider.impl.tree.page.cross;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;
import com.solberix.spider.impl.tree.page.group.GroupPageNode;
import com.solberix.spider.impl.tree.page.group.PageTreeBuildHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages both axes of a cross table, each with its own page info and expander, and keeps the
 * summaries of every pair of nodes in the two pages.
 */
public class PageCrossBuilder {

    private final GroupPageInfo xPageInfo;
    private final GroupPageInfo yPageInfo;
    private final Expander xExpander;
    private final Expander yExpander;

    public PageCrossBuilder(GroupPageInfo xPageInfo, GroupPageInfo yPageInfo, Expander xExpander, Expander yExpander) {
        this.xPageInfo = xPageInfo;
        this.yPageInfo = yPageInfo;
        this.xExpander = xExpander;
        this.yExpander = yExpander;
    }

    public PageCross getPageCross(Cross<? extends Tree> cross) {
        return page(cross);
    }

    private <T extends Tree> PageCross page(Cross<T> cross) {
        // Each axis gets its own helper, since a helper keeps start, end and visited as state of
        // one buildPage call.
        DefaultPageInfoTree<GroupPageNode> xPage = new PageTreeBuildHelper(xPageInfo, xExpander).buildPage(cross.getXTree());
        DefaultPageInfoTree<GroupPageNode> yPage = new PageTreeBuildHelper(yPageInfo, yExpander).buildPage(cross.getYTree());
        List<Tree> xSources = new ArrayList<>();
        List<Tree> ySources = new ArrayList<>();
        // Translate appends to the list in the order it hands out indices, so sources.get(k) is
        // the source of the node numbered k.
        CrossPageNode xRoot = translate(xPage.getRoot(), xSources);
        CrossPageNode yRoot = translate(yPage.getRoot(), ySources);
        // Every pair uses the summary count of the x tree's root.
        int summarySize = cross.getXTree().getSummarySize();
        // For example, an x page of root plus two children gives 3 sources, and a y page of root
        // plus one child gives 2. With 2 summaries the grid is [3][2][2], and summary[0][0] holds
        // the root-by-root values.
        double[][][] summary = new double[xSources.size()][ySources.size()][summarySize];
        for (int x = 0; x < xSources.size(); x++) {
            for (int y = 0; y < ySources.size(); y++) {
                for (int i = 0; i < summarySize; i++) {
                    // The cast is unchecked: the sources are the nodes of the cross's own trees
                    // that the helper copied.
                    @SuppressWarnings("unchecked")
                    double value = cross.getSummary(i, (T) xSources.get(x), (T) ySources.get(y));
                    summary[x][y][i] = value;
                }
            }
        }
        // Each renumbered root is paired with its axis page info, so the result still carries the
        // marker for the following page.
        return new PageCross(DefaultPageInfoTree.create(xRoot, xPage.getPageInfo()),
                DefaultPageInfoTree.create(yRoot, yPage.getPageInfo()), summary);
    }

    /**
     * Numbers the page's nodes depth first (root 0), collecting the source node of each number.
     */
    private static CrossPageNode translate(GroupPageNode node, List<Tree> sources) {
        // The index is taken before recursing, so a parent numbers before its descendants. For
        // example: root 0, first child 1, its child 2, second child 3.
        int index = sources.size();
        sources.add(node.getSource());
        double[] summaries = new double[node.getSummarySize()];
        for (int i = 0; i < summaries.length; i++) {
            summaries[i] = node.getSummary(i);
        }
        Object value = node.getValue();
        // A value that is not Serializable is stored as its String.valueOf text; null stays null.
        CrossPageNodeBuilder builder = new CrossPageNodeBuilder()
                .data(value instanceof Serializable || value == null ? (Serializable) value : String.valueOf(value))
                .nodeIndex(index)
                .summaries(summaries);
        for (int i = 0; i < node.getSize(); i++) {
            // The cast holds because the helper builds pages only out of GroupPageNodes.
            builder.child(translate((GroupPageNode) node.getNode(i), sources));
        }
        return builder.build();
    }
}
