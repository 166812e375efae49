package com.lorbenex.polars.mpp.planner.base;

/**
 * No requirement on where the rows are.
 */
public class AnyDistributionSpec extends DistributionSpec {
    public AnyDistributionSpec() {
        super(DistributionType.ANY);
    }
}
