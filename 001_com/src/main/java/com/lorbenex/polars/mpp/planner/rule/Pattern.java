package com.lorbenex.polars.mpp.planner.rule;

import com.lorbenex.polars.mpp.planner.node.NodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shape of node tree a rule applies to: a node type and the patterns of its children.
 * PATTERN_LEAF stands for any one input, PATTERN_MULTI_LEAF for any number of inputs.
 */
public class Pattern {
    private final NodeType nodeType;
    private final List<Pattern> children = new ArrayList<>();

    private Pattern(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * A pattern of the given type whose children are leaf patterns of the given types.
     */
    public static Pattern create(NodeType nodeType, NodeType... childTypes) {
        Pattern pattern = new Pattern(nodeType);
        for (NodeType childType : childTypes) {
            pattern.children.add(new Pattern(childType));
        }
        return pattern;
    }

    public Pattern addChildren(Pattern... patterns) {
        Collections.addAll(children, patterns);
        return this;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public List<Pattern> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return children.isEmpty() ? nodeType.name() : nodeType.name() + children;
    }
}
