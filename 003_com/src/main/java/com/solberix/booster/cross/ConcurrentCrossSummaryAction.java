/*
 * Parallel form of `CrossSummaryAction`: each per-target summary computation is submitted to a
 * cost-selected executor, and its future is collected in `fusion`. Cells are added to the area
 * right away by the parent, but their contents fill in asynchronously. `get` therefore waits on
 * `fusion` first, so results should only be read through `get`, after the traversal has finished.
 */
package com.solberix.booster.cross;

import com.solberix.base.concurrent.Fusion;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.map.PageComputeService;
import com.solberix.booster.node.Node;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.spider.api.CostTaskContext;

import java.util.concurrent.CompletableFuture;

/**
 * 并行计算交叉汇总节点
 */
public class ConcurrentCrossSummaryAction extends CrossSummaryAction {

    private final Fusion<Void> fusion = new Fusion<>();

    public ConcurrentCrossSummaryAction(TargetContainer container, Node xNode, CostTaskContext context) {
        super(container, xNode, context);
    }


    @Override
    protected void calculate(Node xNode, Node yNode, SummaryContainer summaryContainer, GroupValueIndex gvi, int summaryIndex) {
        // Each (x node, y node, summary index) becomes its own task. Tasks for the same pair share
        // one `SummaryContainer` but write to different index slots.
        fusion.add(CompletableFuture.runAsync(() -> super.calculate(xNode, yNode, summaryContainer, gvi, summaryIndex),
                PageComputeService.INSTANCE.getSummaryService(context.getCost())));
    }

    @Override
    public CrossArea get() {
        // Waiting on `fusion` here keeps callers from seeing containers whose summaries are still
        // being computed.
        fusion.await();
        return super.get();
    }
}
