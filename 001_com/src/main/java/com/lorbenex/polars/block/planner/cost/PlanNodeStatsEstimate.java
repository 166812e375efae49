package com.lorbenex.polars.block.planner.cost;

/**
 * Estimated statistics of a plan node's output. NaN means unknown.
 */
public class PlanNodeStatsEstimate {
    private static final PlanNodeStatsEstimate UNKNOWN = new PlanNodeStatsEstimate(Double.NaN);

    private final double outputRowCount;

    public PlanNodeStatsEstimate(double outputRowCount) {
        this.outputRowCount = outputRowCount;
    }

    public static PlanNodeStatsEstimate unknown() {
        return UNKNOWN;
    }

    public double getOutputRowCount() {
        return outputRowCount;
    }

    public boolean isOutputRowCountUnknown() {
        return Double.isNaN(outputRowCount);
    }

    @Override
    public String toString() {
        return "PlanNodeStatsEstimate{outputRowCount=" + outputRowCount + "}";
    }
}
