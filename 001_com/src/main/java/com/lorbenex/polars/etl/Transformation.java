/*
 * Wraps the PlanNode of a transformation. getPlanNode returns an Optional that is never empty,
 * because the constructor rejects a null node.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transformation {

    private static final Logger LOGGER = LoggerFactory.getLogger(Transformation.class);

    private final PlanNode planNode;

    public Transformation(PlanNode planNode) {
        Preconditions.checkNotNull(planNode);
        this.planNode = planNode;
    }

    public Optional<PlanNode> getPlanNode() {
        return Optional.of(planNode);
    }
}
