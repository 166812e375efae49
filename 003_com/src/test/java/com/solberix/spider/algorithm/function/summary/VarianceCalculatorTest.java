package com.solberix.spider.algorithm.function.summary;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Dashboard group queries, summaries: variance is the population variance of the non-null
 * values, standard deviation its root, and partial results merged from several blocks equal the
 * result over all values; the median weighs repeated values and merges the same way.
 */
class VarianceCalculatorTest {

    private static final double NULL = -Double.MAX_VALUE;

    @Test
    void varianceOfNonNullValuesMergesAcrossBlocks() {
        VarianceCalculator all = new VarianceCalculator(0, 0, 0).create();
        for (double v : new double[]{1, 2, 3, 4}) {
            all.addDouble(v);
        }
        all.addDouble(NULL);
        VarianceCalculator left = all.create();
        left.addDouble(1);
        left.addDouble(2);
        VarianceCalculator right = all.create();
        right.addDouble(3);
        right.addDouble(4);
        left.merge(right);

        assertEquals(1.25, all.result(), 1e-9);
        assertEquals(1.25, left.result(), 1e-9);

        StandardDeviationCalculator deviation = new StandardDeviationCalculator(0, 0, 0).create();
        deviation.addDouble(2);
        deviation.addDouble(4);
        assertEquals(1.0, deviation.result(), 1e-9);
    }

    @Test
    void medianWeighsRepeatsAndMerges() {
        DoubleIntMapMedianCalculator first = new DoubleIntMapMedianCalculator();
        first.addDouble(1);
        first.addDouble(10);
        DoubleIntMapMedianCalculator second = new DoubleIntMapMedianCalculator();
        second.addDouble(2);
        second.addDouble(2);
        first.merge(second);

        assertEquals(2.0, first.median(), 1e-9);
        first.addDouble(10);
        first.addDouble(10);
        assertEquals(6.0, first.median(), 1e-9);
    }
}
