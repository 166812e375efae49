/*
 * Two factories build a node either from the domain entity, whose resource info is serialized to
 * JSON, or from the persisted record, whose resource info is already a string. Both set only id,
 * resourceId and resourceInfo. Graph code then adds neighbour ids and raises the degree counters
 * one step at a time. The neighbour sets and the counters are independent: adding a parent does
 * not touch inDegree, and adding a child does not touch outDegree.
 */
package com.fr.dp.datacenter.lineage.interfaces.dto;

import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.util.JsonUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of a lineage graph as the data center shows it: the resource it stands for (JSON), its
 * neighbours by node id, its in and out degree, and whether it is on the lineage of the node
 * asked about. The neighbour sets are null until a neighbour is added.
 */
public class LineageNodeDTO {

    private String id;

    private String resourceId;

    private String resourceInfo;

    private int inDegree;

    private int outDegree;

    private boolean lineal;

    /**
     * A LinkedHashSet keeps insertion order and drops repeated ids, so adding the same parent
     * twice leaves one entry.
     */
    private Set<String> parents;

    private Set<String> children;

    public static LineageNodeDTO from(LineageNodeEntity entity) {
        LineageNodeDTO dto = new LineageNodeDTO();
        dto.setId(entity.getId());
        dto.setResourceId(entity.getResourceId());
        dto.setResourceInfo(JsonUtil.toJsonString(entity.getResourceInfo()));
        return dto;
    }

    public static LineageNodeDTO from(LineageNodePO po) {
        LineageNodeDTO dto = new LineageNodeDTO();
        dto.setId(po.getId());
        dto.setResourceId(po.getResourceId());
        dto.setResourceInfo(po.getResourceInfo());
        return dto;
    }

    public void addParent(String parentId) {
        if (parents == null) {
            // Created on the first add, so a node with no parents keeps null here instead of an
            // empty set.
            parents = new LinkedHashSet<>();
        }
        parents.add(parentId);
    }

    public void addChild(String childId) {
        if (children == null) {
            children = new LinkedHashSet<>();
        }
        children.add(childId);
    }

    public void increaseInDegree() {
        // A plain increment with no synchronization and no link to the parent set: two calls give
        // 2 even when the same parent was added twice.
        inDegree++;
    }

    public void increaseOutDegree() {
        outDegree++;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public int getInDegree() {
        return inDegree;
    }

    public void setInDegree(int inDegree) {
        this.inDegree = inDegree;
    }

    public int getOutDegree() {
        return outDegree;
    }

    public void setOutDegree(int outDegree) {
        this.outDegree = outDegree;
    }

    public boolean isLineal() {
        return lineal;
    }

    public void setLineal(boolean lineal) {
        this.lineal = lineal;
    }

    public Set<String> getParents() {
        return parents;
    }

    /**
     * Returns the live set or null. Callers must handle null for a node without children, and
     * changes to the returned set alter this node.
     */
    public Set<String> getChildren() {
        return children;
    }
}
