/*
 * Cost context that has no primary context: getPrimaryContext always throws
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.cost.CostContext;

public class TaskCostContext implements CostContext {
    @Override
    public PrimaryContext getPrimaryContext() {
        throw new UnsupportedOperationException();
    }
}
