package com.lorbenex.polars.mpp.planner.base;

/**
 * Every worker holds all rows.
 */
public class ReplicatedDistributionSpec extends DistributionSpec {
    public ReplicatedDistributionSpec() {
        super(DistributionType.REPLICATED);
    }
}
