/*
 * Keeps one lock node per key in a concurrent map and grants either a counted shared lock or a
 * single exclusive lock on that key. Every read or change of a node's state happens while the
 * manager's one ReentrantLock is held, since the node classes have no synchronization of their
 * own. A key's node is created on its first lock attempt and removed from the map once its last
 * hold is released, so the map holds only keys with at least one hold. Unlocking a key that has no
 * node fails a state check, and a node throws IllegalStateException when it is unlocked in the
 * wrong mode.
 */
package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleResourceLockManager
 * <p>
 * The simple resource lock manager.
 */
public class SimpleResourceLockManager<K> implements ResourceLockManager<K> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleResourceLockManager.class);      // logger

    /**
     * Serializes every check and change of node state across threads, because the nodes themselves
     * carry no synchronization.
     */
    private final Lock lock = new ReentrantLock();                                                      // reentrant lock

    /**
     * Maps a key to its lock node; an entry exists only while the key holds at least one shared or
     * exclusive lock.
     */
    protected Map<K, KeyLockNode<K>> tableLockNodeMap = new ConcurrentHashMap<K, KeyLockNode<K>>();     // table lock node map

    /**
     * Succeeds if the key is unlocked or already shared, adding one to the shared count; fails
     * while an exclusive hold exists.
     */
    @Override
    public boolean tryLockShare(K key, String lockMarker) {

        lock.lock();
        try {
            // computeIfAbsent gives every caller for the same key the single node stored in the
            // map. It runs under the lock, so an unlock cannot remove the node before it is used.
            KeyLockNode<K> keyLockNode = tableLockNodeMap.computeIfAbsent(key, KeyLockNode::new);
            return keyLockNode.tryLockShared(lockMarker);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void close() throws IOException {

        lock.lock();
        try {

            // Drops every node at once, so a later unlock of a key locked before close fails the
            // missing-node check.
            tableLockNodeMap.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlockShare(K key, String lockMarker) {

        KeyLockNode<K> keyLockNode = tableLockNodeMap.get(key);
        Preconditions.checkState(null != keyLockNode, "The resource:[%s] lock not exist", key);
        lock.lock();
        try {
            // Throws if the key is held exclusively; otherwise lowers the shared count and clears
            // the hold when it reaches zero.
            keyLockNode.unlockShared();
            if (keyLockNode.isEmpty()) {

                // Removing the emptied node keeps the map limited to locked keys; a later lock
                // call creates a fresh node.
                tableLockNodeMap.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Succeeds only when no hold of either kind exists on the key; a request on a key that is
     * already locked returns false instead of waiting.
     */
    @Override
    public boolean tryLockExclusive(K key, String lockMarker) {

        lock.lock();
        try {
            KeyLockNode<K> lockNode = tableLockNodeMap.computeIfAbsent(key, KeyLockNode::new);
            return lockNode.tryLockExclusive(lockMarker);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlockExclusive(K key) {

        KeyLockNode<K> keyLockNode = tableLockNodeMap.get(key);
        Preconditions.checkState(null != keyLockNode, "The resource:[%s] lock not exist", key);
        lock.lock();
        try {
            // Example: an exclusive hold has count 1, so one unlock brings it to 0, clears the
            // hold and lets the node be removed.
            keyLockNode.unlockExclusive();
            if (keyLockNode.isEmpty()) {
                tableLockNodeMap.remove(key);
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public boolean isShareLock(K key) {

        // Returns false at once for an unknown key without taking the lock.
        KeyLockNode<K> lockNode = tableLockNodeMap.get(key);
        if (lockNode == null) {
            return false;
        }
        lock.lock();
        try {
            return lockNode.isShare();
        } finally {
            lock.unlock();
        }

    }

    /**
     * The outer lock makes the check and the unlock one step; the nested calls lock again, which
     * the ReentrantLock allows for the same thread.
     */
    @Override
    public void unlockExclusiveIfExists(K key) {

        lock.lock();
        try {
            if (isExclusiveLock(key)) {
                unlockExclusive(key);
            }

        } finally {
            lock.unlock();
        }

    }

    /**
     * Does nothing unless the key currently holds a shared lock, so it does not throw for a key
     * that is unlocked or held exclusively.
     */
    @Override
    public void unlockShareIfExists(K key, String taskKey) {

        lock.lock();
        try {
            if (isShareLock(key)) {
                unlockShare(key, taskKey);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isExclusiveLock(K key) {

        KeyLockNode<K> lockNode = tableLockNodeMap.get(key);
        if (lockNode == null) {
            return false;
        }
        lock.lock();
        try {
            return lockNode.isExclusive();
        } finally {
            lock.unlock();
        }
    }


    /**
     * One hold record for a key: its mode, the info string given by the first locker, and how many
     * holders share it.
     */
    @NotThreadSafe
    public static class SingleLockNode<K> {

        private final K key;
        protected ResourceLockMode mode;                            // resource lock mode
        protected String lockInfo;                                  // lock info
        /**
         * Number of current holders; it is 1 for an exclusive hold and rises by one with each
         * shared acquire.
         */
        protected AtomicInteger lockCount = new AtomicInteger(0);   // lock count

        public SingleLockNode(ResourceLockMode mode, K key, String info) {
            this.mode = mode;
            this.lockInfo = info;
            this.key = key;
        }

        public int increaseAndGet() {

            return lockCount.incrementAndGet();
        }

        public int decrementAndGet() {

            return lockCount.decrementAndGet();
        }

        public int getCount() {
            return lockCount.get();
        }

        public String getLockInfo() {
            return lockInfo;
        }

        public void setLockInfo(String lockInfo) {
            this.lockInfo = lockInfo;
        }

        public ResourceLockMode getMode() {
            return mode;
        }

        public void setMode(ResourceLockMode mode) {
            this.mode = mode;
        }

        /**
         * Equality and hash use only the key, not the mode, info or count.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SingleLockNode that = (SingleLockNode) o;
            return Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }

    /**
     * KeyLockNode
     */
    @NotThreadSafe
    public static class KeyLockNode<K> {
        protected final K key;
        /**
         * Null means the key is free; otherwise this is the one current hold, shared or exclusive.
         */
        protected SingleLockNode<K> lockNode;

        public KeyLockNode(K key) {
            this.key = key;
        }

        /**
         * Grants the hold only from the free state; an existing shared hold is never upgraded.
         */
        public boolean tryLockExclusive(String info) {
            if (lockNode == null) {
                lockNode = new SingleLockNode<K>(ResourceLockMode.EXCLUSIVE, key, info);
                lockNode.increaseAndGet();
                return true;
            }
            return false;
        }

        public boolean isEmpty() {
            return lockNode == null;
        }

        public boolean tryLockShared(String lockInfo) {
            if (lockNode == null) {
                lockNode = new SingleLockNode<K>(ResourceLockMode.SHARED, key, lockInfo);
                lockNode.increaseAndGet();
                return true;
            }
            // Shared requests join an existing shared hold but are refused while it is exclusive;
            // the stored info stays that of the first shared locker.
            if (lockNode.mode == ResourceLockMode.EXCLUSIVE) {
                return false;
            }
            // Example: two shared acquires leave the count at 2, so two unlockShared calls are
            // needed before the node becomes empty.
            lockNode.increaseAndGet();
            return true;
        }

        public boolean isExclusive() {
            if (lockNode == null) {
                return false;
            }
            return lockNode.mode == ResourceLockMode.EXCLUSIVE;
        }

        /**
         * Throws IllegalStateException when nothing is held or the hold is shared, leaving the
         * state unchanged.
         */
        public void unlockExclusive() {
            if (lockNode != null) {
                if (lockNode.mode == ResourceLockMode.EXCLUSIVE) {
                    if (lockNode.decrementAndGet() == 0) {
                        lockNode = null;
                    }
                } else {
                    throw new IllegalStateException("Resource:[" + key + "] should be exclusive mode," + "but the lock mode is:[" + lockNode.mode.name() + "]");
                }
            } else {
                throw new IllegalStateException("Resource:[" + key + "] should be exclusive mode," + "but the lock is: null");
            }
        }

        public boolean isShare() {
            if (lockNode == null) {
                return false;
            }
            return lockNode.mode == ResourceLockMode.SHARED;
        }

        /**
         * Private, yet the enclosing manager can still call it, since Java lets an outer class
         * reach its nested class's private members.
         */
        private void unlockShared() {
            if (lockNode != null) {
                if (lockNode.mode == ResourceLockMode.SHARED) {

                    if (lockNode.decrementAndGet() == 0) {
                        lockNode = null;
                    }
                } else {
                    throw new IllegalStateException("Resource:[" + key + "] should be share mode," + "but the lock mode is:[" + lockNode.mode.name() + "]");
                }
            } else {
                throw new IllegalStateException("Resource:[" + key + "] should be share mode," + "but the lock is: null");
            }
        }

        /**
         * As with SingleLockNode, two nodes are equal when their keys are equal, whatever they
         * hold.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            KeyLockNode<K> that = (KeyLockNode<K>) o;
            return Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }
}
