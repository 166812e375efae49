/*
 * Holds five immutable doubles describing one variable: NaN marks an unknown field, and infinite
 * ends mark an unbounded range. Instances come from the constructor, the two shared constants, or
 * the Builder. The Builder's defaults equal the unknown constant, so a builder with nothing set
 * yields an estimate equal to unknown(). buildFrom copies every field so callers can change only a
 * few. Equality compares all five fields with Double.compare, so two NaN fields count as equal.
 */
package com.lorbenex.polars.block.planner.cost;

import java.util.Objects;

/**
 * Estimated statistics of one variable: null fraction, distinct non-null values, average size and
 * the value range in double form. NaN means unknown.
 */
public class VariableStatsEstimate {
    /**
     * Range unbounded on both sides and every other field NaN, the same values as a fresh
     * Builder's defaults.
     */
    private static final VariableStatsEstimate UNKNOWN = new VariableStatsEstimate(
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NaN, Double.NaN, Double.NaN);
    /**
     * No range, every row null, zero size and zero distinct values. StatsNormalizer builds this
     * same shape when a variable ends with no distinct values.
     */
    private static final VariableStatsEstimate ZERO = new VariableStatsEstimate(
            Double.NaN, Double.NaN, 1.0, 0.0, 0.0);

    private final double lowValue;
    private final double highValue;
    private final double nullsFraction;
    private final double averageRowSize;
    private final double distinctValuesCount;

    /**
     * Argument order is low, high, null fraction, average row size, distinct count. All five are
     * doubles, so a swap is not caught at compile time. No range check is made here;
     * StatsNormalizer does the clamping.
     */
    public VariableStatsEstimate(double lowValue, double highValue, double nullsFraction, double averageRowSize, double distinctValuesCount) {
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.nullsFraction = nullsFraction;
        this.averageRowSize = averageRowSize;
        this.distinctValuesCount = distinctValuesCount;
    }

    /**
     * Always the same instance; sharing it works because every field is final.
     */
    public static VariableStatsEstimate unknown() {
        return UNKNOWN;
    }

    /**
     * The statistics of a variable in zero rows, or of one that is always null.
     */
    public static VariableStatsEstimate zero() {
        return ZERO;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder buildFrom(VariableStatsEstimate other) {
        return builder()
                .setLowValue(other.lowValue)
                .setHighValue(other.highValue)
                .setNullsFraction(other.nullsFraction)
                .setAverageRowSize(other.averageRowSize)
                .setDistinctValuesCount(other.distinctValuesCount);
    }

    public double getLowValue() {
        return lowValue;
    }

    public double getHighValue() {
        return highValue;
    }

    public double getNullsFraction() {
        return nullsFraction;
    }

    public double getAverageRowSize() {
        return averageRowSize;
    }

    public double getDistinctValuesCount() {
        return distinctValuesCount;
    }

    /**
     * NaN when the null fraction is unknown; for zero() it is 0.0.
     */
    public double getValuesFraction() {
        return 1.0 - nullsFraction;
    }

    /**
     * Both ends known and finite.
     */
    public boolean hasKnownRange() {
        // So unknown(), with infinite ends, and zero(), with NaN ends, both answer false.
        return !Double.isNaN(lowValue) && !Double.isNaN(highValue)
                && !Double.isInfinite(lowValue) && !Double.isInfinite(highValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VariableStatsEstimate)) {
            return false;
        }
        VariableStatsEstimate that = (VariableStatsEstimate) o;
        // Double.compare rather than ==, so NaN matches NaN and an unknown field equals another
        // unknown one; it also tells 0.0 from -0.0.
        return Double.compare(lowValue, that.lowValue) == 0
                && Double.compare(highValue, that.highValue) == 0
                && Double.compare(nullsFraction, that.nullsFraction) == 0
                && Double.compare(averageRowSize, that.averageRowSize) == 0
                && Double.compare(distinctValuesCount, that.distinctValuesCount) == 0;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each double, and Double's hashCode agrees with Double.compare, which
        // keeps hashCode in step with equals.
        return Objects.hash(lowValue, highValue, nullsFraction, averageRowSize, distinctValuesCount);
    }

    @Override
    public String toString() {
        return "VariableStatsEstimate{range=[" + lowValue + "-" + highValue + "], nulls=" + nullsFraction
                + ", ndv=" + distinctValuesCount + ", rowSize=" + averageRowSize + "}";
    }

    public static final class Builder {
        /**
         * These defaults match unknown(), so any field not set stays unknown.
         */
        private double lowValue = Double.NEGATIVE_INFINITY;
        private double highValue = Double.POSITIVE_INFINITY;
        private double nullsFraction = Double.NaN;
        private double averageRowSize = Double.NaN;
        private double distinctValuesCount = Double.NaN;

        private Builder() {
        }

        public Builder setLowValue(double lowValue) {
            this.lowValue = lowValue;
            return this;
        }

        public Builder setHighValue(double highValue) {
            this.highValue = highValue;
            return this;
        }

        public Builder setNullsFraction(double nullsFraction) {
            this.nullsFraction = nullsFraction;
            return this;
        }

        public Builder setAverageRowSize(double averageRowSize) {
            this.averageRowSize = averageRowSize;
            return this;
        }

        public Builder setDistinctValuesCount(double distinctValuesCount) {
            this.distinctValuesCount = distinctValuesCount;
            return this;
        }

        public VariableStatsEstimate build() {
            return new VariableStatsEstimate(lowValue, highValue, nullsFraction, averageRowSize, distinctValuesCount);
        }
    }
}
