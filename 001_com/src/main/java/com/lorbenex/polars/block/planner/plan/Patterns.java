/*
 * Supplies the type patterns and node properties that optimizer rules combine to match plan
 * shapes. Each pattern matches nodes of one class. Each property extracts a value from a matched
 * node and returns it in an Optional. Properties that reach into children resolve each child
 * through the Lookup passed as match context, so a rule sees the node a group reference stands
 * for. With a null Lookup, the child is returned as stored.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.matching.Property;
import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Patterns and properties over plan nodes, for the optimizer rules. Child properties resolve group
 * references through the Lookup given as match context.
 */
public final class Patterns {
    private Patterns() {
    }

    public static Pattern<ProjectNode> project() {
        return Pattern.typeOf(ProjectNode.class);
    }

    public static Pattern<FilterNode> filter() {
        return Pattern.typeOf(FilterNode.class);
    }

    public static Pattern<LimitNode> limit() {
        return Pattern.typeOf(LimitNode.class);
    }

    public static Pattern<SortNode> sort() {
        return Pattern.typeOf(SortNode.class);
    }

    public static Pattern<DataSourceNode> dataSource() {
        return Pattern.typeOf(DataSourceNode.class);
    }

    public static Pattern<AggregateNode> aggregate() {
        return Pattern.typeOf(AggregateNode.class);
    }

    public static Pattern<JoinNode> join() {
        return Pattern.typeOf(JoinNode.class);
    }

    public static Pattern<WindowBINode> windowBI() {
        return Pattern.typeOf(WindowBINode.class);
    }

    public static Pattern<WindowNode> window() {
        return Pattern.typeOf(WindowNode.class);
    }

    public static Pattern<UnionNode> union() {
        return Pattern.typeOf(UnionNode.class);
    }

    public static Pattern<UnnestNode> unnest() {
        return Pattern.typeOf(UnnestNode.class);
    }

    public static Pattern<OutputNode> output() {
        return Pattern.typeOf(OutputNode.class);
    }

    /**
     * The only input of a node; absent when the node has no input or more than one.
     */
    public static Property<PlanNode, Lookup, PlanNode> source() {
        // A node with exactly one source yields that source, resolved. Leaf nodes and nodes with
        // two or more sources, such as a join, yield empty.
        return Property.optionalProperty("source", (PlanNode node, Lookup lookup) -> {
            if (node.getSources().size() == 1) {
                return Optional.of(resolve(node.getSources().get(0), lookup));
            }
            return Optional.empty();
        });
    }

    public static Property<PlanNode, Lookup, List<PlanNode>> sources() {
        // Unlike source, this always yields a value: the resolved sources in order, or an empty
        // list for a leaf.
        return Property.optionalProperty("sources", (PlanNode node, Lookup lookup) -> {
            // A new list is built so the resolved children can differ from the node's own source
            // list.
            List<PlanNode> resolved = new java.util.ArrayList<>();
            for (PlanNode source : node.getSources()) {
                resolved.add(resolve(source, lookup));
            }
            return Optional.of(resolved);
        });
    }

    private static PlanNode resolve(PlanNode node, Lookup lookup) {
        // A null Lookup returns the node untouched, so these properties also work when matching
        // runs without a Lookup.
        return lookup == null ? node : lookup.resolve(node);
    }

    public static final class Aggregate {
        private Aggregate() {
        }

        public static Property<AggregateNode, Lookup, List<VariableReferenceExpression>> groupingKeys() {
            // Keys and aggregations are read directly from the node; no child resolution takes
            // place.
            return Property.optionalProperty("groupingKeys", (AggregateNode node, Lookup lookup) -> Optional.of(node.getGroupingKeys()));
        }

        public static Property<AggregateNode, Lookup, Map<VariableReferenceExpression, AggregateCall>> aggregations() {
            return Property.optionalProperty("aggregations", (AggregateNode node, Lookup lookup) -> Optional.of(node.getAggregations()));
        }
    }

    public static final class Filter {
        private Filter() {
        }

        public static Property<FilterNode, Lookup, RowExpression> predicate() {
            // Like the aggregate properties, this reads the node's own field without resolution.
            return Property.optionalProperty("predicate", (FilterNode node, Lookup lookup) -> Optional.of(node.getPredicate()));
        }
    }

    public static final class Project {
        private Project() {
        }

        public static Property<ProjectNode, Lookup, Assignments> assignments() {
            return Property.optionalProperty("assignments", (ProjectNode node, Lookup lookup) -> Optional.of(node.getAssignments()));
        }
    }

    public static final class Join {
        private Join() {
        }

        public static Property<JoinNode, Lookup, JoinNode.JoinType> type() {
            return Property.optionalProperty("type", (JoinNode node, Lookup lookup) -> Optional.of(node.getJoinType()));
        }

        /**
         * Input pos of the join: 0 is the left side, 1 the right.
         */
        public static Property<JoinNode, Lookup, PlanNode> input(int pos) {
            // pos is used as an index into the join's sources, so 0 and 1 pick the two sides. Any
            // other value fails with an index error when the property is evaluated, not when it is
            // built.
            return Property.optionalProperty("input", (JoinNode node, Lookup lookup) -> Optional.of(resolve(node.getSources().get(pos), lookup)));
        }
    }
}
