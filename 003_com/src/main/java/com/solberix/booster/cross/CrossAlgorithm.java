/*
 * Builds a `CrossArea` by walking the Y tree depth-first and, for every Y node, letting an action
 * walk the whole X tree, so each (x, y) pair is visited once.
 */
package com.solberix.booster.cross;

import com.solberix.booster.context.TargetContainer;
import com.solberix.booster.node.Node;
import com.solberix.booster.node.NodeActionHelper;
import com.solberix.spider.api.CostTaskContext;

import java.util.List;

/**
 * X轴和Y轴上的任意节点相交。
 */
public class CrossAlgorithm {
    public static CrossArea calConcurrently(Node xNode, Node yNode, TargetContainer container, CostTaskContext taskContext) {
        // When there are targets, they are computed in parallel. With a null or zero-size
        // container, every pair only gets an empty `SummaryContainer`.
        if (container != null && container.size() != 0) {
            ConcurrentCrossSummaryAction action = new ConcurrentCrossSummaryAction(container, xNode, taskContext);
            return NodeActionHelper.finallyGet(yNode::depthFirstTraversal, action);
        } else {
            CrossFillAction action = new CrossFillAction(xNode, taskContext);
            return NodeActionHelper.finallyGet(yNode::depthFirstTraversal, action);
        }
    }

    /**
     * Combines several areas built over the same trees into one, merging the containers found at
     * equal pairs.
     */
    public static CrossArea merge(Node xNode, Node yNode, List<CrossArea> areaList) {
        CrossMergeAction action = new CrossMergeAction(xNode, areaList);
        return NodeActionHelper.finallyGet(yNode::depthFirstTraversal, action);
    }
}
