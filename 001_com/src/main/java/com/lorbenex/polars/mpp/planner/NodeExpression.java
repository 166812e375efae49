package com.lorbenex.polars.mpp.planner;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A node together with the expressions of its inputs. Rules match and rewrite these; the node
 * itself is usually independent (it holds no children), its inputs are kept here.
 */
public class NodeExpression {
    private final BasicNode node;
    private final List<NodeExpression> inputs;

    public NodeExpression(BasicNode node, List<NodeExpression> inputs) {
        this.node = Objects.requireNonNull(node);
        this.inputs = ImmutableList.copyOf(inputs);
    }

    public NodeExpression(BasicNode node, NodeExpression... inputs) {
        this(node, ImmutableList.copyOf(inputs));
    }

    public BasicNode getNode() {
        return node;
    }

    public List<NodeExpression> getInputs() {
        return inputs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NodeExpression that = (NodeExpression) o;
        return node.equals(that.node) && inputs.equals(that.inputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, inputs);
    }

    @Override
    public String toString() {
        return inputs.isEmpty() ? node.toString() : node + " " + inputs;
    }
}
