package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * For each tier of a stack file, in tier order, whether a write goes to it.
 */
public class TierWriteOptions {

    public enum WriteType {
        WRITE,
        NO_WRITE
    }

    private final List<WriteType> types;

    public TierWriteOptions(List<WriteType> types) {
        this.types = ImmutableList.copyOf(types);
    }

    public List<WriteType> getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return "TierWriteOptions" + types;
    }

    /**
     * Writes the way the stack file writes by default, whatever its tiers.
     */
    public static class DefaultTierWriteOptions extends TierWriteOptions {

        public DefaultTierWriteOptions() {
            super(ImmutableList.of());
        }

        @Override
        public String toString() {
            return "DefaultTierWriteOptions";
        }
    }
}
