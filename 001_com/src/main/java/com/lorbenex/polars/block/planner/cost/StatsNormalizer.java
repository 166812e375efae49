/*
 * Returns a new estimate whose row count is clamped to zero or more, with each variable's
 * statistics brought into line with that count. The row-level normalize copies total size and
 * confidence through and hands every variable to the per-variable normalize. That step clamps the
 * null fraction, caps the distinct count by the non-null rows, and turns any variable left with no
 * distinct values into the all-null shape.
 */
package com.lorbenex.polars.block.planner.cost;

/**
 * Makes an estimate consistent: no negative row count, null fractions within [0, 1], no more
 * distinct values than non-null rows, and a variable without values is all nulls with no range.
 */
public class StatsNormalizer {

    public PlanNodeStatsEstimate normalize(PlanNodeStatsEstimate estimate) {
        // An unknown row count gives no bound to check against, so the same estimate object is
        // returned, not a copy.
        if (estimate.isOutputRowCountUnknown()) {
            return estimate;
        }
        double outputRowCount = Math.max(0.0, estimate.getOutputRowCount());
        PlanNodeStatsEstimate.Builder builder = PlanNodeStatsEstimate.builder()
                .setOutputRowCount(outputRowCount)
                .setTotalSize(estimate.getTotalSize())
                .setConfident(estimate.isConfident());
        estimate.getVariableStatistics().forEach((variable, stats) ->
                builder.addVariableStatistics(variable, normalize(stats, outputRowCount)));
        return builder.build();
    }

    /**
     * Worked example: 100 rows, null fraction 0.3 and 90 distinct values give 70 non-null rows, so
     * the distinct count becomes 70.
     */
    private VariableStatsEstimate normalize(VariableStatsEstimate stats, double outputRowCount) {
        if (outputRowCount == 0) {
            return VariableStatsEstimate.zero();
        }
        double nullsFraction = stats.getNullsFraction();
        // A NaN fraction stays unknown. When it is unknown, the cap below counts every row as
        // non-null.
        if (!Double.isNaN(nullsFraction)) {
            nullsFraction = Math.min(1.0, Math.max(0.0, nullsFraction));
        }
        double distinctValuesCount = stats.getDistinctValuesCount();
        if (!Double.isNaN(distinctValuesCount)) {
            double nonNullRows = Double.isNaN(nullsFraction) ? outputRowCount : outputRowCount * (1.0 - nullsFraction);
            distinctValuesCount = Math.max(0.0, Math.min(distinctValuesCount, nonNullRows));
        }
        // A NaN end fails the comparison below, so an unknown range leaves the count alone.
        double lowValue = stats.getLowValue();
        double highValue = stats.getHighValue();
        if (lowValue > highValue) {
            // An empty range holds no value.
            distinctValuesCount = 0.0;
        }
        // Reached when the cap drives the count to zero, for example with a null fraction of 1.0,
        // or when the range is empty. The result has the same values as
        // VariableStatsEstimate.zero().
        if (distinctValuesCount == 0.0) {
            return VariableStatsEstimate.builder()
                    .setLowValue(Double.NaN)
                    .setHighValue(Double.NaN)
                    .setNullsFraction(1.0)
                    .setAverageRowSize(0.0)
                    .setDistinctValuesCount(0.0)
                    .build();
        }
        // Otherwise the range and average row size carry over unchanged.
        return VariableStatsEstimate.buildFrom(stats)
                .setNullsFraction(nullsFraction)
                .setDistinctValuesCount(distinctValuesCount)
                .build();
    }
}
