package com.lorbenex.polars.block.planner.optimizer;

import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Resolves group references to the plan nodes they stand for. Other nodes resolve to themselves.
 */
public interface Lookup {

    default PlanNode resolve(PlanNode node) {
        if (node instanceof GroupReference) {
            return resolveGroup(node).findFirst().orElseThrow(() -> new IllegalStateException("Empty group: " + node));
        }
        return node;
    }

    Stream<PlanNode> resolveGroup(PlanNode node);

    /**
     * A lookup for plans that hold no group references.
     */
    static Lookup noLookup() {
        return node -> {
            if (node instanceof GroupReference) {
                throw new UnsupportedOperationException("Cannot resolve group " + ((GroupReference) node).getGroupId() + " without a memo");
            }
            return Stream.of(node);
        };
    }

    static Lookup from(Function<GroupReference, Stream<PlanNode>> resolver) {
        return node -> {
            if (node instanceof GroupReference) {
                return resolver.apply((GroupReference) node);
            }
            return Stream.of(node);
        };
    }
}
