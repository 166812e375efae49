/*
 * Immutable estimate for one column, made through the public constructor, the Builder, or
 * buildFrom copying another statistic. The shared unknown instance is the only value with the
 * unknown flag set, because the public constructor, and so build(), always pass false. An empty
 * Builder therefore gives the same numbers as unknown() but a known statistic that is not equal to
 * it. equals and hashCode cover all five numbers and the flag.
 */
package com.lorbenex.polars.mpp.planner.statistics;

import java.util.Objects;

/**
 * Estimated statistics of one column: value range, fraction of nulls, average size of a value in
 * bytes and number of distinct values. The unknown statistic stands for a column nothing is known
 * about.
 */
public class ColumnStatistic {
    /**
     * Open range from negative to positive infinity, no nulls, a size of 1 and one distinct value,
     * with the flag set so callers can tell "nothing known" apart from real statistics that happen
     * to hold these numbers.
     */
    private static final ColumnStatistic UNKNOWN = new ColumnStatistic(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
            0, 1, 1, true);

    private final double minValue;
    private final double maxValue;
    private final double nullsFraction;
    private final double averageRowSize;
    private final double distinctValuesCount;
    private final boolean unknown;

    /**
     * Always yields a known statistic, even when given the same numbers as unknown().
     */
    public ColumnStatistic(double minValue, double maxValue, double nullsFraction, double averageRowSize,
                           double distinctValuesCount) {
        this(minValue, maxValue, nullsFraction, averageRowSize, distinctValuesCount, false);
    }

    private ColumnStatistic(double minValue, double maxValue, double nullsFraction, double averageRowSize,
                            double distinctValuesCount, boolean unknown) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.nullsFraction = nullsFraction;
        this.averageRowSize = averageRowSize;
        this.distinctValuesCount = distinctValuesCount;
        this.unknown = unknown;
    }

    public static ColumnStatistic unknown() {
        return UNKNOWN;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the five numbers but not the unknown flag, so buildFrom(unknown()).build() is a known
     * statistic with an infinite range. Callers that must keep unknown columns check isUnknown
     * first, as adjustStatisticsByRowCount does.
     */
    public static Builder buildFrom(ColumnStatistic other) {
        return new Builder()
                .setMinValue(other.minValue)
                .setMaxValue(other.maxValue)
                .setNullsFraction(other.nullsFraction)
                .setAverageRowSize(other.averageRowSize)
                .setDistinctValuesCount(other.distinctValuesCount);
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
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
     * True when either bound is NaN. An infinite bound, as in unknown(), does not count.
     */
    public boolean hasNaNValue() {
        return Double.isNaN(minValue) || Double.isNaN(maxValue);
    }

    public boolean isUnknown() {
        return unknown;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ColumnStatistic that = (ColumnStatistic) o;
        // Double.compare makes NaN equal NaN and tells 0.0 from -0.0. This matches the boxed
        // Double hashing in hashCode, so equal statistics hash alike.
        return Double.compare(minValue, that.minValue) == 0 &&
                Double.compare(maxValue, that.maxValue) == 0 &&
                Double.compare(nullsFraction, that.nullsFraction) == 0 &&
                Double.compare(averageRowSize, that.averageRowSize) == 0 &&
                Double.compare(distinctValuesCount, that.distinctValuesCount) == 0 &&
                unknown == that.unknown;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minValue, maxValue, nullsFraction, averageRowSize, distinctValuesCount, unknown);
    }

    @Override
    public String toString() {
        // An unknown statistic prints only "unknown", whatever numbers it holds.
        return unknown ? "unknown" : "[" + minValue + ", " + maxValue + ", " + nullsFraction + ", " + averageRowSize
                + ", " + distinctValuesCount + "]";
    }

    /**
     * Defaults are the numbers of unknown(), so fields left unset stay as wide as possible.
     */
    public static class Builder {
        private double minValue = Double.NEGATIVE_INFINITY;
        private double maxValue = Double.POSITIVE_INFINITY;
        private double nullsFraction = 0;
        private double averageRowSize = 1;
        private double distinctValuesCount = 1;

        public Builder setMinValue(double minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setMaxValue(double maxValue) {
            this.maxValue = maxValue;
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

        /**
         * Always a known statistic.
         */
        public ColumnStatistic build() {
            return new ColumnStatistic(minValue, maxValue, nullsFraction, averageRowSize, distinctValuesCount);
        }
    }
}
