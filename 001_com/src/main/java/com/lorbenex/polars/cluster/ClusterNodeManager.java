/*
 * Abstract base for per-node bookkeeping keyed by SnapRoleIdentity. remove first marks the
 * identity deleted in this instance's own NodeSecurityMonitor and then lets the subclass drop its
 * state through remove0. Both steps run under the write lock, so no holder of the read lock
 * overlaps the removal.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.storage.cluster.NodeSecurityMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClusterNodeManager<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterNodeManager.class);

    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    private final NodeSecurityMonitor nodeSecurityMonitor = new NodeSecurityMonitor();

    private final Map<SnapRoleIdentity, T> nodesManager = new ConcurrentHashMap<>();
    private final Map<String, Task> manager = new ConcurrentHashMap<>();

    public void remove(SnapRoleIdentity snapRoleIdentity) {
        writeLock.lock();
        try {
            nodeSecurityMonitor.markDeleted(snapRoleIdentity);
            remove0(snapRoleIdentity);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * remove calls this with the write lock held and after markDeleted. It is package-private, so
     * implementing subclasses must live in this package.
     */
    abstract void remove0(SnapRoleIdentity snapRoleIdentity);
}
