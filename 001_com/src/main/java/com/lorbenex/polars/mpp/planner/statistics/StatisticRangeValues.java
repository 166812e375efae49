package com.lorbenex.polars.mpp.planner.statistics;

/**
 * The value range [low, high] of a column and the number of distinct values in it. An empty range
 * has NaN bounds and no values.
 */
public class StatisticRangeValues {
    private final double low;
    private final double high;
    private final double distinctValues;

    public StatisticRangeValues(double low, double high, double distinctValues) {
        this.low = low;
        this.high = high;
        this.distinctValues = distinctValues;
    }

    public static StatisticRangeValues from(ColumnStatistic statistic) {
        return new StatisticRangeValues(statistic.getMinValue(), statistic.getMaxValue(), statistic.getDistinctValuesCount());
    }

    public static StatisticRangeValues empty() {
        return new StatisticRangeValues(Double.NaN, Double.NaN, 0);
    }

    public boolean isEmpty() {
        return Double.isNaN(low) && Double.isNaN(high);
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    public double getDistinctValues() {
        return distinctValues;
    }

    /**
     * The common part of both ranges. Its distinct values are the smaller of the two ranges'
     * counts, each scaled by the share of its range that overlaps the other.
     */
    public StatisticRangeValues intersect(StatisticRangeValues other) {
        if (isEmpty() || other.isEmpty()) {
            return empty();
        }
        double newLow = Math.max(low, other.low);
        double newHigh = Math.min(high, other.high);
        if (newLow > newHigh) {
            return empty();
        }
        double newDistinctValues = Math.min(distinctValues * overlapPercentWith(other),
                other.distinctValues * other.overlapPercentWith(this));
        return new StatisticRangeValues(newLow, newHigh, newDistinctValues);
    }

    /**
     * Share of this range that lies in the other; 1 when the length is not finite.
     */
    private double overlapPercentWith(StatisticRangeValues other) {
        if (low == high) {
            return other.low <= low && low <= other.high ? 1 : 0;
        }
        double length = high - low;
        double lengthOfIntersect = Math.min(high, other.high) - Math.max(low, other.low);
        if (Double.isInfinite(length) || Double.isNaN(length) || Double.isInfinite(lengthOfIntersect)) {
            return 1;
        }
        if (lengthOfIntersect < 0) {
            return 0;
        }
        return lengthOfIntersect / length;
    }

    @Override
    public String toString() {
        return "[" + low + ", " + high + "] " + distinctValues;
    }
}
