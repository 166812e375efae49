/*
 * Stores distinct (long, int) pairs, such as the string hashes produced by the string distinct
 * value. It exposes add, size, merge and an empty factory over an array-backed hash set.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.OriginalCalculator;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.LongAndIntArrayHashSet;

class LongAndIntSetDistinctCalculator implements DistinctCalculator {



    private final LongAndIntArrayHashSet set = new LongAndIntArrayHashSet();

    @Override
    public boolean addLongAndInt(long le, int e) {
        // Because of the shift below, a pair with Long.MIN_VALUE and one with Long.MIN_VALUE + 1
        // that share the same int are stored as one element.
        if (le != Long.MIN_VALUE) {
            return set.add(le, e);
        } else {
            // Long.MIN_VALUE is not stored as is; it is shifted up by one
            return set.add(le + 1, e);
        }
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        set.addAll((((LongAndIntSetDistinctCalculator) calculator).set));
    }

    @Override
    public DistinctCalculator create() {
        return new LongAndIntSetDistinctCalculator();
    }
}
