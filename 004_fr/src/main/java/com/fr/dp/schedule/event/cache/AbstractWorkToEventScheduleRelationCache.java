/*
 * Keeps a map from each work ID to the set of event schedule plan IDs bound to it, and answers
 * lookups and applies additions and removals on that map. The map stays null until a subclass
 * fills it by calling doInitWorkToPlanRelations, which runs the supplier given to the constructor.
 * The base methods take no lock themselves; subclasses wrap them between lock() and unlock(),
 * which share one lock fetched by a fixed name. updateRelation is left for subclasses to define.
 */
package com.fr.dp.schedule.event.cache;

import com.fr.collections.api.FineLock;
import com.fr.dp.lock.DPLockService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public abstract class AbstractWorkToEventScheduleRelationCache implements WorkToEventScheduleRelationCache {

    /**
     * 工作流与定时调度事件计划的血缘关系缓存。key:工作流ID， value:绑定的定时调度事件计划ID列表
     */
    protected Map<String, Set<String>> workToPlanRelations;

    private Supplier<Map<String, Set<String>>> workToPlanRelationsSupplier;

    private final FineLock lock;

    public AbstractWorkToEventScheduleRelationCache(Supplier<Map<String, Set<String>>> workToPlanRelationsSupplier) {
        this.lock = DPLockService.SERVICE.getLock("WORK_TO_PLAN_RELATION_LOCK");
        this.workToPlanRelationsSupplier = workToPlanRelationsSupplier;
    }

    @Override
    public Set<String> getAllPlans() {
        // Flattens every work's set into one set, so a plan bound to several works appears once:
        // {w1:[p1,p2], w2:[p2]} gives {p1,p2}.
        return this.workToPlanRelations.keySet().stream().flatMap(e -> workToPlanRelations.get(e).stream()).collect(Collectors.toSet());
    }

    protected Map<String, Set<String>> doInitWorkToPlanRelations() {
        return workToPlanRelationsSupplier.get();
    }

    @Override
    public Set<String> getPlans(String workId) {
        // Returns a new set, so callers that change the result do not change the cache; an unknown
        // work ID yields an empty set.
        return new HashSet<>(this.workToPlanRelations.getOrDefault(workId, new HashSet<>()));
    }

    @Override
    public void deleteRelation(Map<String, String> workToPlans) {
        // Each entry removes one plan from one work; works not in the cache are skipped.
        workToPlans.keySet().forEach(key -> {
            if (workToPlanRelations.containsKey(key)) {
                this.workToPlanRelations.get(key).remove(workToPlans.get(key));

                // Dropping a work whose set became empty keeps the map free of keys with nothing
                // bound.
                if (this.workToPlanRelations.get(key).isEmpty()) {
                    this.workToPlanRelations.remove(key);
                }
            }
        });
    }

    @Override
    public void addRelation(Map<String, String> workToPlans) {
        // The set is created on a work's first plan; adding a plan already present changes
        // nothing.
        workToPlans.keySet()
                .forEach(key -> this.workToPlanRelations.computeIfAbsent(key, v -> new HashSet<>()).add(workToPlans.get(key)));
    }

    protected void lock() {
        this.lock.lock();
    }

    protected void unlock() {
        this.lock.unlock();
    }

}
