/*
 * Holds one original PlanNode; getOriginal stays empty until setOriginal gives a non-null node,
 * and setting null empties it again.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.plan.PlanNode;

import java.util.Optional;

/**
 * 保存原始的 PlanNode
 *
 */
public class PhaseNodeRecorder {

    private PlanNode original;

    public Optional<PlanNode> getOriginal() {
        return Optional.ofNullable(original);
    }

    public void setOriginal(PlanNode original) {
        this.original = original;
    }
}
