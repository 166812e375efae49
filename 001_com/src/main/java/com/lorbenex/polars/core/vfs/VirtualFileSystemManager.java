/*
 * Keeps one VirtualFileSystem per path system, all sharing the same metadata store. get creates an
 * instance on first request with computeIfAbsent, so callers asking for the same path system get
 * the same instance and therefore the same file cache and locks. getVFSs returns an immutable copy
 * of the instances that exist at that moment.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileSystemManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileSystemManager.class);

    private final Map<XPathVFSystem, VirtualFileSystem> vfss = new ConcurrentHashMap<>();
    private final MetaStore metaStore;

    public VirtualFileSystemManager(MetaStore metaStore) {
        this.metaStore = metaStore;
    }

    public VirtualFileSystem get(XPathVFSystem fileSystem) {
        // Keys are compared with the path system's equals and hashCode.
        return vfss.computeIfAbsent(fileSystem, system -> new VirtualFileSystem(metaStore, system));
    }

    public Set<VirtualFileSystem> getVFSs() {
        return ImmutableSet.copyOf(vfss.values());
    }
}
