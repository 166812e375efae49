/*
 * A single shared factory, with a private constructor, that returns a new updatable long hash set
 * with an expected size of ten on each call.
 */
package com.solberix.spider.algorithm.function.summary.jpcollection.impl;

import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableLongHashSet;

/**
 * Creates long hash sets.
 */
public final class LongSetFactory {

    public static final LongSetFactory INSTANCE = new LongSetFactory();

    private static final int DEFAULT_EXPECTED_SIZE = 10;

    private LongSetFactory() {
    }

    public UpdatableLongHashSet newUpdatableSet() {
        return new UpdatableLongHashSet(DEFAULT_EXPECTED_SIZE);
    }
}
