/*
 * Rewrites a plan tree bottom-up. Each TopN node that carries a limit becomes a TopN built without
 * the limit or offset, keeping the order spec, output, sort phase and split flag, placed as the
 * only child of a Limit node that holds the offset and limit. Every other node keeps its type and
 * only has its rewritten children reattached through replaceChildren.
 */
package com.lorbenex.polars.mpp.planner.rule.tree;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.InternalBasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalLimitNode;
import com.lorbenex.polars.mpp.planner.node.physical.PhysicalTopNNode;
import com.lorbenex.polars.report.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Splits a limited TopN node into a TopN node below a Limit node.
 */
public class SplitLimitAndSort extends InternalBasicNodeVisitor<BasicNode, Void> {

    @Override
    public BasicNode visitNode(BasicNode node, Void ctx) {
        // Children are rewritten first and in their original order, so the rule reaches every
        // depth of the tree.
        List<BasicNode> children = node.getChildren().stream().map(
                child -> child.accept(this, null)).collect(Collectors.toList());
        return node.replaceChildren(children);
    }

    @Override
    public BasicNode visitPhysicalTopN(PhysicalTopNNode node, Void context) {
        // With a limit of -1 nothing is split; the TopN stays as is and only its children are
        // rewritten.
        if (node.getLimit() == -1) {
            return visitNode(node, context);
        }

        // Only child 0 is rewritten and kept, so this assumes a TopN has a single input.
        PhysicalTopNNode topN = PhysicalTopNNode.builder().setOrderSpec(node.getOrderSpec())
                .setOutput(node.getOutput())
                .setSortPhase(node.getSortPhase())
                .setSplit(node.isSplit())
                .setChildren(Lists.newArrayList(node.getChild(0).accept(this, null)))
                .build();

        return PhysicalLimitNode.builder().setOffset(node.getOffset())
                .setLimit(node.getLimit())
                .setOutput(node.getOutput())
                .setChildren(Lists.newArrayList(topN))
                .build();
    }

}
