/*
 * Sets each visited Y node's summary container to the area's cell for the fixed `xNode` and that
 * node, or to null when the pair has no cell.
 */
package com.solberix.booster.cross;

import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeAction;

/**
 * 绑定到Y轴块
 */
public class YProxySummaryAction<T> implements NodeAction<T> {
    private final Node xNode;
    private final CrossArea area;

    public YProxySummaryAction(Node xNode, CrossArea area) {
        this.xNode = xNode;
        this.area = area;
    }


    @Override
    public void actionPerform(Node node) {
        node.setSummaryContainer(area.get(xNode, node));
    }
}
