/*
 * Base for the cache implementations: it keeps the cache name, a statistics object and a list of
 * lifecycle listeners. On close it calls each listener's onClose in the order the listeners were
 * added. Subclasses do their own cleanup first and then call this close.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLCachePart;
import com.fr.dp.cache.domain.entities.FDLCacheStats;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCacheImpl implements FDLCachePart {

    protected final String name;

    protected List<DPCacheLifeCycleAware> lifeCycleAwareList;

    protected final FDLCacheStats stats = new FDLCacheStats();


    public AbstractCacheImpl(String name) {
        this.name = name;
        lifeCycleAwareList = new ArrayList<>();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FDLCacheStats stats() {
        return stats;
    }

    /**
     * life cycle method: close
     */
    @Override
    public void close() {
        lifeCycleAwareList.forEach(DPCacheLifeCycleAware::onClose);
    }

    @Override
    public void addLifeCycleAware(DPCacheLifeCycleAware lifeCycleAware) {
        lifeCycleAwareList.add(lifeCycleAware);
    }

}
