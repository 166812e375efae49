/*
 * Wraps an updatable int hash set as a distinct calculator. Besides add, size and merge, it
 * supports iteration over the stored ints, which reducers use to resolve group indexes.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.calculator.DistinctCalculator;
import com.solberix.calculator.OriginalCalculator;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.IntSetFactory;
import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableIntHashSet;

import java.util.function.IntConsumer;

class KolobokeIntDistinctCalculator implements DistinctCalculator {

    private final UpdatableIntHashSet set = IntSetFactory.INSTANCE.newUpdatableSet();

    @Override
    public boolean addInt(int e) {
        return set.add(e);
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public void forEachInt(IntConsumer intConsumer) {
        // Iteration order follows the set's internal layout, not insertion order.
        set.forEach(intConsumer);
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        // Merging requires another calculator of this class; the source set is read and not
        // changed.
        set.addAll(((KolobokeIntDistinctCalculator) calculator).set);
    }

    @Override
    public DistinctCalculator create() {
        return new KolobokeIntDistinctCalculator();
    }
}
