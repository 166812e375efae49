/*
 * A single shared factory, with a private constructor, that returns a new updatable int hash set
 * with an expected size of ten on each call.
 */
package com.solberix.spider.algorithm.function.summary.jpcollection.impl;

import com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash.UpdatableIntHashSet;

/**
 * Creates int hash sets.
 */
public final class IntSetFactory {

    public static final IntSetFactory INSTANCE = new IntSetFactory();

    private static final int DEFAULT_EXPECTED_SIZE = 10;

    private IntSetFactory() {
    }

    public UpdatableIntHashSet newUpdatableSet() {
        return new UpdatableIntHashSet(DEFAULT_EXPECTED_SIZE);
    }
}
