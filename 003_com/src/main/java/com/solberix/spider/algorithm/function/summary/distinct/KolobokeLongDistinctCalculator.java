/*
 * Wraps an updatable long hash set as a distinct calculator, providing add, size, merge and
 * creation of a fresh empty instance.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.OriginalCalculator;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.LongSetFactory;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableLongHashSet;

class KolobokeLongDistinctCalculator implements DistinctCalculator {
    private final UpdatableLongHashSet set = LongSetFactory.INSTANCE.newUpdatableSet();

    @Override
    public boolean addLong(long e) {
        return set.add(e);
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        // Merging needs the same class on both sides, otherwise a ClassCastException is thrown;
        // the union ends up in this set.
        set.addAll(((KolobokeLongDistinctCalculator) calculator).set);
    }

    @Override
    public DistinctCalculator create() {
        return new KolobokeLongDistinctCalculator();
    }
}
