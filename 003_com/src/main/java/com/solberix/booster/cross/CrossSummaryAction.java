/*
 * For each Y node, walks the X tree and intersects each X node's GVI with the Y node's GVI. When
 * rows remain, every target summary is computed over those rows into a new container stored at
 * that pair. The five-argument `calculate` is the per-target hook that the parallel subclass
 * overrides.
 */
package com.solberix.booster.cross;

import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.CostTaskContext;
import com.solberix.spider.api.TaskContext;

/**
 * 计算X轴和Y轴节点交叉处的汇总。
 */
public class CrossSummaryAction implements NodeAction<CrossArea>, ContextTask {
    protected TargetContainer container;
    protected Node xNode;
    protected CrossArea area = new CrossArea();
    protected final CostTaskContext context;

    public CrossSummaryAction(TargetContainer container, Node xNode, CostTaskContext context) {
        this.container = container;
        this.xNode = xNode;
        this.context = context;
    }

    @Override
    public void actionPerform(Node yNode) {
        xNode.depthFirstTraversal((xNode) -> calculate(xNode, yNode));
    }

    @Override
    public CrossArea get() {
        return area;
    }

    private void calculate(Node xNode, Node yNode) {
        SummaryContainer summaryContainer = new SummaryContainer(container);
        // AND keeps only the rows present in both nodes.
        GroupValueIndex gvi = GVIFactory.AND(xNode.getGVI(), yNode.getGVI());
        if (gvi.count() > 0) {
            for (int summaryIndex = 0; summaryIndex < container.size(); summaryIndex++) {
                calculate(xNode, yNode, summaryContainer, gvi, summaryIndex);
            }
            area.add(xNode, yNode, summaryContainer);
        } else {
            // An empty intersection keeps a cell only when both nodes report column -1. That cell
            // stays unfilled, and any other empty pair has no cell, so its lookup in
            // `BoosterCross` returns the sentinel.
            if (xNode.getCol() == -1 && yNode.getCol() == -1) {
                area.add(xNode, yNode, summaryContainer);
            }
        }
    }

    protected void calculate(Node xNode, Node yNode, SummaryContainer summaryContainer, GroupValueIndex gvi, int summaryIndex) {
        // A target filter narrows the rows further, and null means no filter. For example, rows
        // {1,2,5} with filter {2,5,7} traverse {2,5}.
        GroupValueIndex filterGVI = container.getTargetFilterGVI(summaryIndex);
        GroupValueIndex travelGVI;
        if (filterGVI == null) {
            travelGVI = gvi;
        } else {
            travelGVI = GVIFactory.AND(gvi, filterGVI);
        }
        // The task's `checkInterrupted` check is passed into the traversal.
        summaryContainer.get(summaryIndex).traversalAccept(container.getService(summaryIndex), travelGVI, this::checkInterrupted);
    }

    @Override
    public TaskContext getTaskContext() {
        return context;
    }
}
