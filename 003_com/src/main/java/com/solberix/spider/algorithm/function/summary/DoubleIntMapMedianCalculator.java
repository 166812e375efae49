/*
 * Computes a median from a map of distinct doubles to their occurrence counts. addDouble
 * increments a value's count, merge folds in another calculator's counts, and median passes the
 * collected entries to MedianHelper.
 */
package com.solberix.spider.algorithm.function.summary;

import com.carrotsearch.hppc.DoubleIntHashMap;
import com.carrotsearch.hppc.procedures.DoubleIntProcedure;
import com.solberix.calculator.MedianCalculator;
import com.solberix.calculator.OriginalCalculator;
import com.solberix.spider.utils.MedianHelper;

public class DoubleIntMapMedianCalculator implements MedianCalculator {

    private final DoubleIntHashMap map = new DoubleIntHashMap();

    @Override
    public boolean addDouble(double e) {
        // A missing key reads as 0, so the value is new and the method returns true only in that
        // case.
        int count = map.get(e);
        if (count == 0) {
            map.put(e, 1);
            return true;
        }
        map.put(e, count + 1);
        return false;
    }

    @Override
    public double median() {
        return MedianHelper.median(MedianHelper.collectAsEntries(map));
    }

    @Override
    public void merge(OriginalCalculator mergedMedianCalculator) {
        DoubleIntMapMedianCalculator calculator = (DoubleIntMapMedianCalculator) mergedMedianCalculator;
        // putOrAdd inserts the count when the key is absent and adds it otherwise. For example,
        // merging {2.0: 1, 5.0: 2} into {2.0: 3} gives {2.0: 4, 5.0: 2}.
        calculator.map.forEach((DoubleIntProcedure) (v, l) -> map.putOrAdd(v, l, l));
    }

    @Override
    public MedianCalculator create() {
        return new DoubleIntMapMedianCalculator();
    }

    /**
     * Number of distinct values, not the total number of added values.
     */
    public int size() {
        return map.size();
    }
}
