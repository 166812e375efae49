/*
 * Records, per path, the set of resources registered for reading; separate per-path maps for write
 * and gc are also kept.
 */
package com.lorbenex.polars.ubs.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UbsResourceManager {

    private Map<XPath, Set<UbsResource>> resource4Read = new ConcurrentHashMap<>();
    private Map<XPath, Set<UbsResource>> resource4Write = new ConcurrentHashMap<>();
    private Map<XPath, Set<UbsResource>> resource4Gc = new ConcurrentHashMap<>();

    public UbsResourceManager() {
    }

    /**
     * The per-path set is created on first use. It is a plain HashSet, so the check and add run
     * inside its monitor, and registering the same resource twice for one path fails the state
     * check.
     */
    public void recordRead(XPath path, UbsResource resource){
        Set<UbsResource> resources = resource4Read.computeIfAbsent(path, key -> new HashSet<>());
        synchronized (resources){
            Preconditions.checkState(!resources.contains(resource), "The resource:[%s] exist", resource.getResourceId());
            resources.add(resource);
        }
    }

}
