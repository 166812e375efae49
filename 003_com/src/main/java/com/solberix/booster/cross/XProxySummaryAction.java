/*
 * Sets each visited X node's summary container to the area's cell for that node and the fixed
 * `yNode`, or to null when the pair has no cell.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;

/**
 * 绑定到X轴块
 */
public class XProxySummaryAction<T> implements NodeAction<T> {
    private final Node yNode;
    private final CrossArea area;

    public XProxySummaryAction(Node yNode, CrossArea area) {
        this.yNode = yNode;
        this.area = area;
    }

    @Override
    public void actionPerform(Node node) {
        node.setSummaryContainer(area.get(node, yNode));
    }
}
