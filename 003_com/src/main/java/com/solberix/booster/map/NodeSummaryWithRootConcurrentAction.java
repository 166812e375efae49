/*
 * Runs each direct index-based calculation asynchronously on a summary pool chosen by the page's
 * cost, collecting the futures in a Fusion. get waits for all of them before the parent class
 * merges queued nodes, so the merges read finished child values.
 */
package com.solberix.booster.map;

import com.solberix.base.concurrent.Fusion;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.node.Node;

import java.util.concurrent.CompletableFuture;

public class NodeSummaryWithRootConcurrentAction<T> extends NodeSummaryWithRootAction<T> {
    private final Fusion<Void> fusion;

    public NodeSummaryWithRootConcurrentAction(TargetContainer container, PageContext taskContext) {
        super(container, taskContext);
        this.fusion = new Fusion<>();
    }

    @Override
    protected void calculate(Node node, int summaryIndex) {
        // The pool is picked per call from pageContext.getCost(), so the cost in effect at visit
        // time decides which pool runs it.
        fusion.add(CompletableFuture.runAsync(() -> super.calculate(node, summaryIndex),
                PageComputeService.INSTANCE.getSummaryService(pageContext.getCost())));
    }

    @Override
    public T get() {
        // Must precede super.get(); otherwise merges could read child summaries still being
        // computed.
        fusion.await();
        super.get();
        return null;
    }
}
