/*
 * Locks and unlocks by name through the current collections client, fetching the named lock afresh
 * on each call; lock waits without a time limit.
 */
package com.fr.collections.utils;

import com.fr.collections.FineCollections;

/**
 * 按名称加锁、解锁
 */
public class FineLockUtils {

    private FineLockUtils() {
    }

    public static void lockViaFineLock(String name) {
        FineCollections.getInstance().getClient().getLock(name).lock();
    }

    public static void unlockViaFineLock(String name) {
        FineCollections.getInstance().getClient().getLock(name).unlock();
    }
}
