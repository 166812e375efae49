/*
 * An immutable estimate of a plan node's output: row count, total size, whether the estimate is
 * confident, and statistics per output variable. Derived estimates are made by copying one with
 * buildFrom and overriding fields on the Builder, and NaN marks an unknown value.
 */
package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Estimated statistics of a plan node's output: row count, total size and, where known, the
 * statistics of each output variable. NaN means unknown.
 */
public class PlanNodeStatsEstimate {
    /**
     * Shared instance: NaN rows and size, not confident, no variables.
     */
    private static final PlanNodeStatsEstimate UNKNOWN = new PlanNodeStatsEstimate(Double.NaN);

    private final double outputRowCount;
    private final double totalSize;
    private final boolean confident;
    private final Map<VariableReferenceExpression, VariableStatsEstimate> variableStatistics;

    public PlanNodeStatsEstimate(double outputRowCount) {
        // An estimate counts as confident exactly when its row count is known.
        this(outputRowCount, Double.NaN, !Double.isNaN(outputRowCount), Collections.emptyMap());
    }

    public PlanNodeStatsEstimate(double outputRowCount, double totalSize, boolean confident,
                                 Map<VariableReferenceExpression, VariableStatsEstimate> variableStatistics) {
        this.outputRowCount = outputRowCount;
        this.totalSize = totalSize;
        this.confident = confident;
        // The map is copied, so later changes to a builder do not reach a built estimate, and the
        // copy keeps insertion order.
        this.variableStatistics = Collections.unmodifiableMap(new LinkedHashMap<>(variableStatistics));
    }

    public static PlanNodeStatsEstimate unknown() {
        return UNKNOWN;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies every field, so a later addVariableStatistics on the same variable replaces the
     * copied entry.
     */
    public static Builder buildFrom(PlanNodeStatsEstimate other) {
        Builder builder = builder()
                .setOutputRowCount(other.outputRowCount)
                .setTotalSize(other.totalSize)
                .setConfident(other.confident);
        other.variableStatistics.forEach(builder::addVariableStatistics);
        return builder;
    }

    public double getOutputRowCount() {
        return outputRowCount;
    }

    public boolean isOutputRowCountUnknown() {
        return Double.isNaN(outputRowCount);
    }

    public double getTotalSize() {
        return totalSize;
    }

    public boolean isConfident() {
        return confident;
    }

    public Map<VariableReferenceExpression, VariableStatsEstimate> getVariableStatistics() {
        return variableStatistics;
    }

    /**
     * The statistics of the variable, unknown when none were given for it.
     */
    public VariableStatsEstimate getVariableStatistics(VariableReferenceExpression variable) {
        // A missing variable gives unknown statistics instead of null, so callers can test its
        // fields for NaN.
        return variableStatistics.getOrDefault(variable, VariableStatsEstimate.unknown());
    }

    @Override
    public String toString() {
        return "PlanNodeStatsEstimate{outputRowCount=" + outputRowCount + "}";
    }

    public static final class Builder {
        private double outputRowCount = Double.NaN;
        private double totalSize = Double.NaN;
        /**
         * A builder with nothing set builds an unknown, not confident estimate.
         */
        private boolean confident;
        private final Map<VariableReferenceExpression, VariableStatsEstimate> variableStatistics = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder setOutputRowCount(double outputRowCount) {
            this.outputRowCount = outputRowCount;
            return this;
        }

        public Builder setTotalSize(double totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public Builder setConfident(boolean confident) {
            this.confident = confident;
            return this;
        }

        public Builder addVariableStatistics(VariableReferenceExpression variable, VariableStatsEstimate statistics) {
            variableStatistics.put(variable, statistics);
            return this;
        }

        public PlanNodeStatsEstimate build() {
            return new PlanNodeStatsEstimate(outputRowCount, totalSize, confident, variableStatistics);
        }
    }
}
