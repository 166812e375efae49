/*
 * Single-node variant: loads the work-to-plan map once and never reloads it. Each operation runs
 * its base counterpart while holding the lock, so concurrent callers do not change or read the map
 * at the same time.
 */
package com.fr.dp.schedule.event.cache.memory;

import com.fr.dp.schedule.event.cache.AbstractWorkToEventScheduleRelationCache;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class InMemoryWorkToEventScheduleRelationCache extends AbstractWorkToEventScheduleRelationCache {

    public InMemoryWorkToEventScheduleRelationCache(Supplier<Map<String, Set<String>>> workToPlanRelationsSupplier) {
        super(workToPlanRelationsSupplier);
        // The only load; later changes come only through this object's own add, delete and update
        // calls.
        this.workToPlanRelations = doInitWorkToPlanRelations();
    }

    @Override
    public Set<String> getPlans(String workId) {
        lock();
        try {
            return super.getPlans(workId);
        } finally {
            unlock();
        }
    }

    @Override
    public Set<String> getAllPlans() {
        lock();
        try {
            return super.getAllPlans();
        } finally {
            unlock();
        }
    }

    @Override
    public void deleteRelation(Map<String, String> workToPlans) {
        lock();
        try {
            super.deleteRelation(workToPlans);
        } finally {
            unlock();
        }
    }

    @Override
    public void addRelation(Map<String, String> workToPlans) {
        lock();
        try {
            super.addRelation(workToPlans);
        } finally {
            unlock();
        }
    }

    @Override
    public void updateRelation(Map<String, String> oldWorkToPlans, Map<String, String> newWorkToPlans) {
        lock();
        try {
            // Both steps run under one lock hold, so no reader sees the state between the removal
            // and the addition.
            super.deleteRelation(oldWorkToPlans);
            super.addRelation(newWorkToPlans);
        } finally {
            unlock();
        }
    }

}
