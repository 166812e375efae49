/*
 * Builds exclusive local-block locks over named paths. A zero-time lock on a held path must fail.
 * A lock over two paths holds both until it is unlocked. A group try-lock that cannot get every
 * member must give back those it took.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockPath;
import com.lorbenex.polars.lock.common.type.LockMode;
import com.lorbenex.polars.lock.common.type.LockType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Local path locks taken through LockFacade and LockUtil. Each case uses paths of its own.
 */
class LockFacadeTest {

    /**
     * Makes a new facade on each call. The cases rely on two facades for the same path contending
     * with each other.
     */
    private static LockFacade exclusive(String path) {
        return new LockFacade(new RecursiveReentrantLock(LockMode.EXCLUSIVE, new LockPath(path), LockType.LOCAL_BLOCK), LockMode.EXCLUSIVE);
    }

    @Test
    void zeroTimeLockFailsOnAHeldPath() {
        LockFacade holder = exclusive("facade_zero");
        holder.lock();
        try {
            // lock(0) must return false at once while holder has the path. This runs on the same
            // thread as holder, so a second facade does not share the first one's hold.
            assertFalse(exclusive("facade_zero").lock(0));
        } finally {
            holder.unlock();
        }
    }

    @Test
    void lockOfSeveralPathsTakesAndReleasesThemThroughTheFacade() {
        LockFacade both = new LockFacade(new RecursiveReentrantLock(Arrays.asList(LockMode.EXCLUSIVE, LockMode.EXCLUSIVE),
                Arrays.asList(new LockPath("facade_multi_a"), new LockPath("facade_multi_b")), LockType.LOCAL_BLOCK), LockMode.EXCLUSIVE);
        both.lock();
        // facade_multi_b is held by the two-path lock, so tryLock on it fails.
        assertFalse(exclusive("facade_multi_b").tryLock());
        both.unlock();
        LockFacade b = exclusive("facade_multi_b");
        // After the two-path lock is released, b can be taken again.
        assertTrue(b.tryLock());
        b.unlock();
    }

    @Test
    void failedGroupReleasesTheLocksItTook() {
        LockFacade holder = exclusive("facade_group_b");
        holder.lock();
        try {
            // a is free and b is held, so the group must fail. The tryLock on a after the finally
            // shows a was given back.
            assertFalse(LockUtil.tryLockGroup(Arrays.asList(exclusive("facade_group_a"), exclusive("facade_group_b"))));
        } finally {
            holder.unlock();
        }
        LockFacade a = exclusive("facade_group_a");
        assertTrue(a.tryLock());
        a.unlock();
    }
}
