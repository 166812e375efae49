/*
 * For each Y node handed to `actionPerform`, walks the X tree and stores a new empty
 * `SummaryContainer` for every (x, y) pair, without computing anything. For example, an X tree of
 * 3 nodes and a Y tree of 2 nodes give 6 empty cells.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.spider.api.ContextTask;
import com.solberix.spider.api.TaskContext;

/**
 * 为每个交叉点填充空的汇总容器。
 */
public class CrossFillAction implements NodeAction<CrossArea>, ContextTask {
    protected Node xNode;
    protected CrossArea area = new CrossArea();
    protected final TaskContext context;

    public CrossFillAction(Node xNode, TaskContext context) {
        this.xNode = xNode;
        this.context = context;
    }

    @Override
    public void actionPerform(Node yNode) {
        // The field `xNode` is the X root. The lambda's `xNode` is each X node visited under it.
        xNode.depthFirstTraversal((xNode) -> calculate(xNode, yNode));
    }

    @Override
    public CrossArea get() {
        return area;
    }

    private void calculate(Node xNode, Node yNode) {
        SummaryContainer summaryContainer = new SummaryContainer();
        area.add(xNode, yNode, summaryContainer);
    }

    @Override
    public TaskContext getTaskContext() {
        return context;
    }
}
