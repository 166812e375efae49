/*
 * Bundles the X tree root, the Y tree root and the `CrossArea` of summaries computed where their
 * nodes cross, and answers a summary lookup for an (x, y) node pair by reading that pair's cell in
 * the area.
 */
package com.solberix.booster.cross;

import com.solberix.api.model.Cross;
import com.solberix.api.model.ProcessOutput;
import com.solberix.booster.node.EmptyNode;
import com.solberix.booster.node.Node;
import com.solberix.booster.summary.SummaryContainer;

/**
 * 记录一个BI轴的交叉汇总节点
 */
public class BoosterCross implements Cross<Node>, ProcessOutput {
    private Node xNode;
    private Node yNode;
    private CrossArea area;

    private BoosterCross() {
    }

    public BoosterCross(Node xNode, Node yNode, CrossArea area) {
        this.xNode = xNode;
        this.yNode = yNode;
        this.area = area;
    }

    /**
     * Both roots are `EmptyNode`s sized by `summarySize`, but the area is null, so `getSummary`
     * needs a cross built with a real area.
     */
    public static BoosterCross empty(int summarySize) {
        Node xRoot = new EmptyNode(summarySize);
        Node yRoot = new EmptyNode(summarySize);
        return new BoosterCross(xRoot, yRoot, null);
    }

    @Override
    public double getSummary(int summaryIndex, Node xTree, Node yTree) {
        SummaryContainer container = area.get(xTree, yTree);
        // A pair with no cell yields `-Double.MAX_VALUE`, the most negative finite double. This
        // lets callers tell a missing intersection apart from a real summary of zero.
        if (null == container) {
            return -Double.MAX_VALUE;
        }
        return container.getPrimitive(summaryIndex);
    }

    @Override
    public Node getXTree() {
        return xNode;
    }

    @Override
    public Node getYTree() {
        return yNode;
    }

    public CrossArea getArea() {
        return area;
    }
}
