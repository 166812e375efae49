package com.lorbenex.polars.mpp.planner.base;

/**
 * All rows gathered on one worker. The limit (-1 for none) tells how many rows are needed there.
 */
public class GatherDistributionSpec extends DistributionSpec {
    private final long limit;

    public GatherDistributionSpec(long limit) {
        super(DistributionType.GATHER);
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && limit == ((GatherDistributionSpec) o).limit;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Long.hashCode(limit);
    }

    @Override
    public String toString() {
        return type.name() + "(" + limit + ")";
    }
}
