/*
 * Base for distribution requirements, identified by a DistributionType, with static factories for
 * the concrete specs. Equality compares the runtime class and the type only, so anything a
 * subclass adds beyond the type is ignored unless that subclass overrides equals.
 */
package com.lorbenex.polars.mpp.planner.base;

/**
 * How the rows a physical node produces are spread over the workers.
 */
public abstract class DistributionSpec {
    public enum DistributionType {
        /**
         * No requirement.
         */
        ANY,
        /**
         * All rows on one worker.
         */
        GATHER,
        /**
         * Every worker holds all rows.
         */
        REPLICATED
    }

    protected final DistributionType type;

    protected DistributionSpec(DistributionType type) {
        this.type = type;
    }

    public DistributionType getType() {
        return type;
    }

    public static DistributionSpec createAnyDistributionSpec() {
        return new AnyDistributionSpec();
    }

    public static DistributionSpec createGatherDistributionSpec(long limit) {
        return new GatherDistributionSpec(limit);
    }

    public static DistributionSpec createReplicatedDistributionSpec() {
        return new ReplicatedDistributionSpec();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two specs of the same class and type are equal; a spec never equals one of another
        // class, even when both carry the same type.
        return type == ((DistributionSpec) o).type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.name();
    }
}
