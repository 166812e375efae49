/*
 * Factories of TotalOperation, each built on Values: add stores legal values in a growing buffer,
 * and getSummary hands the filled part to total, which differs per factory. Since getSummary
 * returns NaN when nothing was added, every total runs with at least one value.
 */
package com.solberix.direct.impl.executor.operation;

import com.solberix.utils.data.NullUtils;

import java.util.Arrays;

/**
 * The ways a metric is totalled. Each call returns a new operation.
 */
public class TotalOperations {

    private TotalOperations() {
    }

    public static TotalOperation sum() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                double sum = 0;
                for (int i = 0; i < size; i++) {
                    sum += values[i];
                }
                return sum;
            }
        };
    }

    public static TotalOperation avg() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                double sum = 0;
                for (int i = 0; i < size; i++) {
                    sum += values[i];
                }
                // size is at least 1 here; values 2 and 4 plus a null give 3, since the null is
                // never stored.
                return sum / size;
            }
        };
    }

    public static TotalOperation max() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                // values[0] exists because total is only called with size above 0.
                double max = values[0];
                for (int i = 1; i < size; i++) {
                    max = Math.max(max, values[i]);
                }
                return max;
            }
        };
    }

    public static TotalOperation min() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                double min = values[0];
                for (int i = 1; i < size; i++) {
                    min = Math.min(min, values[i]);
                }
                return min;
            }
        };
    }

    /**
     * Counts add up: the total of counts is their sum.
     */
    public static TotalOperation count() {
        // Returns a sum operation, so counts of 3 and 4 total 7.
        return sum();
    }

    /**
     * Population variance of the values.
     */
    public static TotalOperation variance() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                return varianceOf(values, size);
            }
        };
    }

    public static TotalOperation standardDeviation() {
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                return Math.sqrt(varianceOf(values, size));
            }
        };
    }

    public static TotalOperation median() {
        return percentile(0.5);
    }

    /**
     * The p-th percentile (0 to 1) of the values, interpolated between neighbours.
     */
    public static TotalOperation percentile(double percentile) {
        // NaN falls back to the median and other values are clamped, so 1.5 acts as 1 and -0.2 as
        // 0.
        double p = Double.isNaN(percentile) ? 0.5 : Math.max(0, Math.min(1, percentile));
        return new Values() {
            @Override
            protected double total(double[] values, int size) {
                // Sorting a copy leaves the stored values in the order they were added.
                double[] sorted = Arrays.copyOf(values, size);
                Arrays.sort(sorted);
                // Interpolates linearly between neighbours: values 10 and 20 at 0.5 give rank 0.5
                // and the result 15; values 1 to 5 at 0.25 give rank 1 and exactly 2.
                double rank = p * (size - 1);
                int low = (int) Math.floor(rank);
                int high = (int) Math.ceil(rank);
                return sorted[low] + (sorted[high] - sorted[low]) * (rank - low);
            }
        };
    }

    /**
     * Divides by size, not size - 1: values 2 and 4 have mean 3 and give (1 + 1) / 2 = 1.
     */
    private static double varianceOf(double[] values, int size) {
        double mean = 0;
        for (int i = 0; i < size; i++) {
            mean += values[i];
        }
        mean /= size;
        double squares = 0;
        for (int i = 0; i < size; i++) {
            squares += (values[i] - mean) * (values[i] - mean);
        }
        return squares / size;
    }

    /**
     * Keeps the added values and totals them when read.
     */
    private abstract static class Values implements TotalOperation {

        /**
         * Starts with 8 slots and doubles when full; init resets only size, so the buffer is
         * reused across groups.
         */
        private double[] values = new double[8];
        private int size;

        @Override
        public void init() {
            size = 0;
        }

        @Override
        public void add(double value) {
            // Null and illegal values are dropped before storing, so they change neither size nor
            // the total.
            if (NullUtils.isNull(value) || NullUtils.isIllegal(value)) {
                return;
            }
            if (size == values.length) {
                values = Arrays.copyOf(values, size * 2);
            }
            values[size++] = value;
        }

        @Override
        public double getSummary() {
            // With no stored value the result is NaN, so an empty group reads as missing rather
            // than 0.
            return size == 0 ? Double.NaN : total(values, size);
        }

        protected abstract double total(double[] values, int size);
    }
}
