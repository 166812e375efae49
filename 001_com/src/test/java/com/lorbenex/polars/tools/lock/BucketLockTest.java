package com.lorbenex.polars.tools.lock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class BucketLockTest {

    @Test
    void keyWithMinimumHashCodeGetsALock() {
        Integer key = Integer.MIN_VALUE;
        assertNotNull(new BucketReentrantLock(3).getLock(key));
        assertNotNull(new BucketRWLock(3, false).getLock(key));
    }
}
