/*
 * Computes the summary values of every node in a tree. Each node passed to actionPerform gets a
 * summary container built from the target container. For each summary index, the node is either
 * computed at once from its own group value index or queued for later merging. get walks the queue
 * backwards and merges each queued node's children into it. This means get must run only after
 * every node has been visited, and each child's value must already be complete when its parent is
 * merged.
 */
package com.solberix.booster.map;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.booster.summary.SummaryValue;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.TaskContext;

import java.util.ArrayList;

/**
 * 计算节点汇总：能由子节点合并得到的汇总延迟到get中统一合并，其余直接按gvi计算
 */
public class NodeSummaryWithRootAction<T> implements NodeAction<T>, ContextTask {
    protected TargetContainer container;
    private final ArrayList<NodeEntry> stack;
    protected final PageContext pageContext;
    public NodeSummaryWithRootAction(TargetContainer container, PageContext pageContext) {
        this.container = container;
        this.pageContext = pageContext;
        stack = new ArrayList<NodeEntry>();
    }

    @Override
    public void actionPerform(Node node) {
        actionIfMatch(node);
    }

    protected void actionIfMatch(Node node) {
        // The container is created lazily, so its size() sets how many summary indexes the loop
        // below visits.
        if (node.getSummaryContainer() == null) {
            node.setSummaryContainer(new SummaryContainer(container));
        }
        for (int summaryIndex = 0; summaryIndex < node.getSummaryContainer().size(); summaryIndex++) {
            // The decision depends only on the node, not on summaryIndex, so a node is either
            // computed or queued for all of its summaries together.
            if (needCalculateByGvi(node)) {
                calculate(node, summaryIndex);
            } else {
                stack.add(new NodeEntry(node, summaryIndex));
            }
        }
    }

    protected void calculate(Node node, int summaryIndex) {
        GroupValueIndex filterGVI = container.getTargetFilterGVI(summaryIndex);
        GroupValueIndex gvi;
        // With no filter for this summary, the node's own index is used directly. With a filter, a
        // clone is intersected so that and() is not applied to the node's own index.
        if (filterGVI == null) {
            gvi = node.getGVI();
        } else {
            gvi = node.getGVI().clone().and(filterGVI);
        }
        node.getSummaryContainer().get(summaryIndex).traversalAccept(container.getService(summaryIndex), gvi, this::checkInterrupted);
    }

    @Override
    public T get() {
        // 倒序合并，使子节点先于父节点完成汇总
        for (int i = stack.size() - 1; i >= 0; i--) {
            NodeEntry nodeEntry = stack.get(i);
            mergeFromChildren(nodeEntry.getNode(), nodeEntry.getSummaryIndex());
        }
        // Always returns null; the results live in each node's summary container.
        return null;
    }

    private void mergeFromChildren(Node node, int summaryIndex) {
        SummaryValue value = node.getSummaryContainer().get(summaryIndex);
        // Every child must already hold a finished value at this index. A child with no summary
        // container would fail here.
        node.getChildren().forEach(child -> value.merge(child.getSummaryContainer().get(summaryIndex)));
    }

    private boolean needCalculateByGvi(Node node) {
        int childSize = node.getSize();
        if (childSize == 0) {
            return true;
        }
        // For example, getSize 5 with an iterator countOfAll of 3 is computed from the index,
        // while 5 and 5 is merged from the children. A size of 0, as for a leaf, always computes
        // directly.
        return node.getChildIterator().countOfAll() != childSize;
    }

    @Override
    public TaskContext getTaskContext() {
        return pageContext;
    }


    /**
     * Records a node and summary index whose value will be merged from children in get.
     */
    private static class NodeEntry {
        private final Node node;
        private final int summaryIndex;

        NodeEntry(Node node, int summaryIndex) {
            this.node = node;
            this.summaryIndex = summaryIndex;
        }

        public Node getNode() {
            return node;
        }

        public int getSummaryIndex() {
            return summaryIndex;
        }
    }
}
