/*
 * Keeps a node-local copy of the work-to-plan map and keeps it in step with other nodes through a
 * shared counter stored under "changeState" in an FDLCache. Every public method takes the lock,
 * calls initWorkToPlanRelations, which reloads the whole map from the supplier when the shared
 * counter is missing or differs from localState, and then runs the base operation. The three write
 * methods then bump the shared counter, so other nodes see a new value and reload on their next
 * call. initWorkToPlanRelations takes the lock again while callers already hold it, so these paths
 * depend on that lock allowing nested acquisition.
 */
package com.fr.dp.schedule.event.cache.cluster;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.event.cache.AbstractWorkToEventScheduleRelationCache;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class ClusterWorkToEventScheduleRelationCache extends AbstractWorkToEventScheduleRelationCache {
    private final FDLCache<String, Long> dependentRelationClusterState;

    /**
     * Counter value this node last loaded or wrote; starts at 0, so the first check reloads
     * whenever the shared value is other than 0.
     */
    private final AtomicLong localState = new AtomicLong(0);

    public ClusterWorkToEventScheduleRelationCache(Supplier<Map<String, Set<String>>> workToPlanRelationsSupplier) {
        super(workToPlanRelationsSupplier);
        this.dependentRelationClusterState = FDLCacheServiceManager.getInstance().getCacheService().getCache("DATA_DEV_CONSANGUINITY_CHANGE_STATE", new
                TypeReference<Long>() {
                });

        this.workToPlanRelations = initWorkToPlanRelations();
    }

    private Map<String, Set<String>> initWorkToPlanRelations() {
        lock();
        try {
            Long clusterState = dependentRelationClusterState.get("changeState");
            // Example: localState 3 and shared 5 reload the map and set localState to 5; shared
            // null reloads and tries to create the counter.
            if (clusterState == null || !clusterState.equals(localState.get())) {
                workToPlanRelations = doInitWorkToPlanRelations();
                if (clusterState == null) {
                    try {
                        // Writes localState + 1 to the shared counter; a failure is swallowed here
                        // so construction and reads still succeed.
                        upgradeChangeState();
                    } catch (IllegalStateException e) {
                        // Already logged; the counter is still missing, so the next call tries again.
                    }
                } else {
                    localState.set(clusterState);
                }
            }
            return workToPlanRelations;
        } finally {
            unlock();
        }
    }

    /**
     * Raises localState and writes it as the shared counter, e.g. 4 becomes 5 on both sides. If
     * the write throws, localState is set back to 4 so it still matches the old shared value, and
     * an IllegalStateException is thrown.
     */
    private void upgradeChangeState() {
        try {
            dependentRelationClusterState.set("changeState", localState.incrementAndGet());
        } catch (Exception e) {
            localState.decrementAndGet();
            DPLogger.getLogger()
                    .error("Upgrade change state failed!", e);
            throw new IllegalStateException("Upgrade change state failed!", e);
        }
    }

    @Override
    public Set<String> getAllPlans() {
        lock();
        try {
            initWorkToPlanRelations();
            return super.getAllPlans();
        } finally {
            unlock();
        }
    }

    @Override
    public Set<String> getPlans(String workId) {
        lock();
        try {
            initWorkToPlanRelations();
            return super.getPlans(workId);
        } finally {
            unlock();
        }
    }

    @Override
    public void deleteRelation(Map<String, String> workToPlans) {
        lock();
        try {
            initWorkToPlanRelations();
            super.deleteRelation(workToPlans);
            // The local map is already changed at this point; if the bump fails, the exception
            // reaches the caller.
            upgradeChangeState();
        } finally {
            unlock();
        }
    }

    @Override
    public void addRelation(Map<String, String> workToPlans) {
        lock();
        try {
            initWorkToPlanRelations();
            super.addRelation(workToPlans);
            upgradeChangeState();
        } finally {
            unlock();
        }
    }

    @Override
    public void updateRelation(Map<String, String> oldWorkToPlans, Map<String, String> newWorkToPlans) {
        lock();
        try {
            initWorkToPlanRelations();
            // Removes first and then adds, so a pair present in both maps ends up bound.
            super.deleteRelation(oldWorkToPlans);
            super.addRelation(newWorkToPlans);
            upgradeChangeState();
        } finally {
            unlock();
        }
    }

}
