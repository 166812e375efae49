/*
 * Value key for a task: two ids are equal when their node id lists are equal, which lets an id key
 * the running-task map.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TaskEventId implements Serializable {
    private final List<String> cacheNodeIds;

    public TaskEventId(List<String> cacheNodeIds) {
        // The list is kept by reference, so changing it after the id is used as a map key changes
        // its hash.
        this.cacheNodeIds = cacheNodeIds;
    }

    public static TaskEventId create(List<String> cacheNodeIds){
        return new TaskEventId(cacheNodeIds);
    }

    public List<String> getCacheNodeIds() {
        return cacheNodeIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskEventId that = (TaskEventId) o;
        // List equality depends on order, so ids built from [a, b] and [b, a] are different keys.
        return Objects.equals(cacheNodeIds, that.cacheNodeIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cacheNodeIds);
    }

    @Override
    public String toString() {
        return "TaskEventId{" +
                "cacheNodeIds=" + cacheNodeIds +
                '}';
    }
}
