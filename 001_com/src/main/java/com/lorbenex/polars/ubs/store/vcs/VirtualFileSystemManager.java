/*
 * Keeps virtual file systems keyed by their root path in a concurrent map, holds the meta store
 * passed in at construction, and hands out point-in-time snapshots of the file systems it holds.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VirtualFileSystemManager按根路径管理多个VirtualFileSystem
 */
public class VirtualFileSystemManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileSystemManager.class);

    /**
     * A concurrent map lets getVFSs read the values while other threads use the map, without an
     * extra lock.
     */
    private final Map<XPath, VirtualFileSystem> vfss = new ConcurrentHashMap<XPath, VirtualFileSystem>();
    private final MetaStore metaStore;
    private boolean started = false;

    public VirtualFileSystemManager(MetaStore metaStore) {
        this.metaStore = metaStore;
    }

    public VirtualFileSystem get(XPath root) {
        throw new UnsupportedOperationException();
    }

    public Set<VirtualFileSystem> getVFSs() {
        // Copies the current values into an immutable set, so later map changes do not show in the
        // result and callers cannot alter it; equal file systems held under two roots appear once.
        return ImmutableSet.copyOf(vfss.values());
    }

    public void start() {
        started = true;
    }
}
