/*
 * Wraps an updatable double hash set as a distinct calculator, providing add, size, merge and
 * creation of an empty sibling.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.OriginalCalculator;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.DoubleSetFactory;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableDoubleHashSet;

class KolobokeDoubleDistinctCalculator implements DistinctCalculator {

    private final UpdatableDoubleHashSet set = DoubleSetFactory.INSTANCE.newUpdatableSet();

    @Override
    public boolean addDouble(double e) {
        return set.add(e);
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        // The cast means only another calculator of this same class can be merged; any other kind
        // throws ClassCastException.
        set.addAll(((KolobokeDoubleDistinctCalculator) calculator).set);
    }

    @Override
    public DistinctCalculator create() {
        return new KolobokeDoubleDistinctCalculator();
    }
}
