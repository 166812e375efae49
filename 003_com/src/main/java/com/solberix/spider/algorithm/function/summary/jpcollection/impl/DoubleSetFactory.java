/*
 * A single shared factory, which no other code can instantiate, that returns a new updatable
 * double hash set with an expected size of ten on each call.
 */
package com.solberix.spider.algorithm.function.summary.jpcollection.impl;

import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableDoubleHashSet;

/**
 * Creates double hash sets.
 */
public final class DoubleSetFactory {

    public static final DoubleSetFactory INSTANCE = new DoubleSetFactory();

    private static final int DEFAULT_EXPECTED_SIZE = 10;

    private DoubleSetFactory() {
    }

    public UpdatableDoubleHashSet newUpdatableSet() {
        return new UpdatableDoubleHashSet(DEFAULT_EXPECTED_SIZE);
    }
}
