/*
 * Contract for a lineage graph whose nodes are addressed by resource id and linked by directed
 * source-to-target relations, with nodes also grouped by group id and graph id. It covers adding
 * nodes and relations, attaching parent or child nodes to an existing resource, removing nodes by
 * resource or group, reading edges, nodes, a graph entity and in and out degrees, wiping every
 * node and edge, and invalidating a cache entry by graph entity id.
 */
package com.fr.dp.lineage.application.services;

import com.fr.dp.lineage.domain.entities.LineageEdgeEntity;
import com.fr.dp.lineage.domain.entities.LineageGraphEntity;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface LineageService {

    /**
     * 添加节点
     *
     * @param node 节点
     * @return 节点
     */
    LineageNodeEntity addNode(LineageNodeEntity node);

    /**
     * 根据指定资源ID移除节点
     *
     * @param targetId 移除操作的目标节点ID
     */
    void removeNodeByResourceId(String targetId);

    void removeNodesByGroupId(String groupId);

    void removeNodesByGroupIds(List<String> groupIds);


    void addRelation(String sourceId, String targetId);

    void appendNode(String sourceId, LineageNodeEntity node);


    List<LineageEdgeEntity> getEdgesByGraphId(String sourceId);

    List<LineageNodeEntity> getNodesByIds(Set<String> resourceIds, String graphId);

    LineageNodeEntity getNodeByResourceId(String sourceId);

    /**
     * 对输入节点ID(resourceId) 添加关系上父节点
     *
     * @param resourceId 节点资源ID
     * @param nodes      新的父节点
     */
    void addParentNodes(String resourceId, List<LineageNodeEntity> nodes);

    /**
     * 对输入节点ID(resourceId) 添加关系下子节点
     *
     * @param resourceId       节点资源ID
     * @param appendChildNodes 新的子节点
     */
    void appendChildrenNodes(String resourceId, List<LineageNodeEntity> appendChildNodes);

    LineageGraphEntity getGraphEntityByGraphId(String sourceId);


    /**
     * Degree counts come back as a map of string ids to integers for the requested set of resource
     * ids.
     */
    Map<String, Integer> getOutDegreeByIds(Set<String> resourceIds);

    Map<String, Integer> getInDegreeByIds(Set<String> resourceIds);

    Set<String> getResourceIdsByGroupId(String groupId);

    void clearAllNodesAndEdges();

    void invalidateCache(String graphEntityId);
}
