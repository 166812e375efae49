/*
 * Static helper that cannot be instantiated; it resolves group references through a whole plan
 * tree.
 */
package com.lorbenex.polars.block.planner.optimizer;

import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.util.ArrayList;
import java.util.List;

public final class Plans {
    private Plans() {
    }

    /**
     * The plan with every group reference, at any depth, replaced by the node it resolves to.
     */
    public static PlanNode resolveGroupReferences(PlanNode node, Lookup lookup) {
        // The node is resolved first, and recursion then follows the sources of the resolved node,
        // not those of the reference.
        PlanNode resolved = lookup.resolve(node);
        List<PlanNode> sources = resolved.getSources();
        if (sources.isEmpty()) {
            return resolved;
        }
        List<PlanNode> children = new ArrayList<>(sources.size());
        boolean changed = false;
        for (PlanNode source : sources) {
            PlanNode child = resolveGroupReferences(source, lookup);
            changed |= child != source;
            children.add(child);
        }
        // A node is rebuilt only when some child came back as a different object, so fully
        // resolved subtrees keep their identity.
        return changed ? resolved.replaceChildren(children) : resolved;
    }
}
