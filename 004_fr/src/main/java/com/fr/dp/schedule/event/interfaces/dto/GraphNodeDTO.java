package com.fr.dp.schedule.event.interfaces.dto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A task group in the graph of a plan, with the ids of its parent and child groups.
 */
public class GraphNodeDTO {

    private final String id;

    private final Set<String> parentIds = new HashSet<>();

    private final Set<String> childIds = new HashSet<>();

    public GraphNodeDTO(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Set<String> getParentIds() {
        return parentIds;
    }

    public Set<String> getChildIds() {
        return childIds;
    }

    public void addParentIds(Collection<String> ids) {
        parentIds.addAll(ids);
    }

    public void addChildIds(Collection<String> ids) {
        childIds.addAll(ids);
    }

    /**
     * Parent and child ids together, as a new set.
     */
    public Set<String> getRelationIds() {
        Set<String> ids = new HashSet<>(parentIds);
        ids.addAll(childIds);
        return ids;
    }
}
