/*
 * Checks two edge cases of the bucketed lock classes. A key whose hash code is `Integer.MIN_VALUE`
 * must still map to a lock, and the fair flag must reach the read-write locks that are built.
 */
package com.lorbenex.polars.tools.lock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BucketLockTest {

    @Test
    void keyWithMinimumHashCodeGetsALock() {
        // `Integer.hashCode` returns the value itself, so this key has the most negative hash. In
        // Java a remainder of it is negative, for example `MIN_VALUE % 3` is -2.
        Integer key = Integer.MIN_VALUE;
        assertNotNull(new BucketReentrantLock(3).getLock(key));
        assertNotNull(new BucketRWLock(3, false).getLock(key));
    }

    @Test
    void fairRWLockBuildsFairLocks() {
        assertTrue(((ReentrantReadWriteLock) new BucketRWLock(3, true).getLock("key")).isFair());
    }
}
