/*
 * Keeps recycle-bin records in an in-memory map keyed by resource id, which the supplied loader
 * fills at construction and again whenever refreshResources runs. Reads stream over the map's
 * values, and getByCondition hands filtering and ordering to a RecycleBinFilterEntity. The class
 * takes no lock in any of its own methods: it gets a named lock from DPLockService and exposes it
 * through getLock, so subclasses can wrap these calls in it.
 */
package com.fr.dp.recyclebin.domain.entity;

import com.fr.collections.api.FineLock;
import com.fr.dp.lock.DPLockService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * @decription 回收站资源池
 **/
public class AbstractRecycleBinResources implements RecycleBinResources {
    /**
     * The empty HashMap is replaced by the loader's result while the constructor runs, so after
     * construction this holds whatever map the loader returned.
     */
    protected Map<String, RecycleBinRecordEntity> resources = new HashMap<>();
    private final Supplier<Map<String, RecycleBinRecordEntity>> initFunction;
    private final FineLock lock;

    public AbstractRecycleBinResources(String lockName, Supplier<Map<String, RecycleBinRecordEntity>> initFunction) {
        this.initFunction = initFunction;
        // The lock is fetched before the first load, so it is ready by the time the constructor
        // returns.
        this.lock = DPLockService.SERVICE.getLock(lockName);
        this.doInitResources();
    }

    protected void doInitResources() {
        // Swaps the whole map reference instead of merging, so any entries put locally since the
        // last load are replaced by the loader's view.
        resources = initFunction.get();
    }

    @Override
    public void put(String resourceId, RecycleBinRecordEntity entity) {
        resources.put(resourceId, entity);
    }

    @Override
    public List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity) {
        // Returns every match, filtered and then sorted; no paging is applied here, so callers
        // slice the list themselves, for example with skip().
        return resources.values().stream()
                .filter(entity.getFilter())
                .sorted(entity.getComparator())
                .collect(Collectors.toList());
    }

    @Override
    public void remove(String resourceId) {
        resources.remove(resourceId);
    }

    @Override
    public List<RecycleBinRecordEntity> getAll() {
        return resources.values().stream().collect(Collectors.toList());
    }

    @Override
    public List<RecycleBinRecordEntity> batchGet(Set<String> resourceIds) {
        // The list follows the set's iteration order, and an id with no record adds a null entry
        // rather than being dropped.
        return resourceIds.stream()
                .map(resourceId -> resources.get(resourceId))
                .collect(Collectors.toList());
    }

    @Override
    public RecycleBinRecordEntity getById(String id) {
        return resources.get(id);
    }

    @Override
    public Set<String> getDeleter() {
        // Collecting into a set merges duplicates, so ten records by two deleters give two names.
        return resources.values().stream()
                .map(RecycleBinRecordEntity::getDeleter)
                .collect(Collectors.toSet());
    }

    @Override
    public Set<String> getCreator() {
        return resources.values().stream()
                .map(RecycleBinRecordEntity::getCreator)
                .collect(Collectors.toSet());
    }

    @Override
    public int size() {
        return resources.size();
    }

    protected FineLock getLock() {
        return lock;
    }

    @Override
    public void refreshResources() {
        this.doInitResources();
    }
}
