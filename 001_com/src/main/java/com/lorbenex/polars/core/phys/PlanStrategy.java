/*
 * Turns a logical plan node into a physical node via covert, or wraps an already built physical
 * node via trans, which by default returns it unchanged.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.PrimaryContext;

import java.util.Optional;

public interface PlanStrategy {
    public Optional<QueryNode> covert(final PlanNode planNode, final PrimaryContext planContext);

    default QueryNode trans(final PlanNode logical, final QueryNode physical) {
        return physical;
    }
}
