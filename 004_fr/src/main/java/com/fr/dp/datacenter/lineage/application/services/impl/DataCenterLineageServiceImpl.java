/*
 * Answers lineage queries about the node of one resource, building LineageNodeDTO views from the
 * graph nodes and edges that LineageService returns. Every graph query first resolves resourceId
 * through findNodeNotNull, which throws when no node exists. The whole-graph query links every
 * edge into shared DTOs, then runs two depth-first walks from the start node to mark all its
 * ancestors and descendants as lineal. The parent and child queries instead scan the edge list
 * twice to collect two levels, counting degrees as they go. Resource info and permission checks go
 * to the first injected LineageResourceInfoService that accepts the resource type.
 */
package com.fr.dp.datacenter.lineage.application.services.impl;

import com.fr.dp.datacenter.lineage.application.services.DataCenterLineageService;
import com.fr.dp.datacenter.lineage.interfaces.dto.LineageNodeDTO;
import com.fr.dp.datacenter.lineage.interfaces.dto.TableLinealQueryResultDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageResourceInfoService;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.domain.entities.LineageEdgeEntity;
import com.fr.dp.lineage.domain.entities.LineageGraphEntity;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.exception.LineageErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The read-only transaction set at class level covers every public method, and none of them writes
 * lineage data.
 */
@Service
@Transactional(readOnly = true)
public class DataCenterLineageServiceImpl implements DataCenterLineageService {


    @Autowired
    private LineageService lineageService;
    @Autowired
    private LineageNodeRepository nodeRepository;
    /**
     * Order matters here: both resource methods stop at the first service whose accept matches, so
     * an earlier service shadows any later one for the same type.
     */
    @Autowired
    private List<LineageResourceInfoService> resourceInfoServices;

    /**
     * 找到所有的血缘子和父节点
     * {@see DataCenterLineageService}
     *
     * @param resourceId
     * @return
     */
    @Override
    public TableLinealQueryResultDTO getLinealNodesByResourceId(String resourceId) {
        // Resolving the node first makes a missing resource fail with NODE_NOT_FOUND_ERROR. The
        // parent and child calls below resolve the node and fetch the edges again on their own.
        LineageNodeEntity nodeByResourceId = findNodeNotNull(resourceId);
        List<LineageNodeDTO> parentNodesByResourceId = getParentNodesByResourceId(resourceId, true);
        List<LineageNodeDTO> childrenNodesByResourceId = getChildrenNodesByResourceId(resourceId);
        LineageNodeDTO node = LineageNodeDTO.from(nodeByResourceId);
        // The degrees are the sizes of the two-level lists, not direct edge counts. With two
        // parents that each have one distinct parent, the in-degree here is 4, not 2.
        node.setInDegree(parentNodesByResourceId.size());
        node.setOutDegree(childrenNodesByResourceId.size());
        return new TableLinealQueryResultDTO(node, parentNodesByResourceId, childrenNodesByResourceId);
    }

    /**
     * {@see DataCenterLineageService}
     *
     * @param resourceId
     * @return
     */
    @Override
    public List<LineageNodeDTO> getGraphNodesByResourceId(String resourceId) {
        // 1. 找到图中所有的边
        LineageNodeEntity nodeByResourceId = findNodeNotNull(resourceId);
        String graphId = nodeByResourceId.getGraphId();
        LineageGraphEntity graphEntityByGraphId = lineageService.getGraphEntityByGraphId(graphId);
        List<LineageNodePO> allNodesByGraphId = graphEntityByGraphId.getNodeEntities();
        List<LineageEdgePO> allEdgesByGraphId = graphEntityByGraphId.getEdgeEntities();
        // Collectors.toMap throws IllegalStateException if two nodes share an id, so node ids must
        // be unique within a graph.
        Map<String, LineageNodePO> nodeEntityMap = allNodesByGraphId.stream().collect(Collectors.toMap(LineageNodePO::getId,
                e -> e));
        // 2. 找到所有的点
        Map<String, LineageNodeDTO> result = new HashMap<>();
        Set<String> nodeIds = new HashSet<>();
        for (LineageEdgePO entity : allEdgesByGraphId) {
            String sourceId = entity.getSourceId();
            String targetId = entity.getTargetId();
            nodeIds.add(sourceId);
            nodeIds.add(targetId);
            // 添加关联点
            LineageNodePO sourceNodeEntity = nodeEntityMap.get(sourceId);
            LineageNodePO targetNodeEntity = nodeEntityMap.get(targetId);
            // An edge that names a node missing from the node list shows the loaded graph is
            // inconsistent. The cache for this graph is cleared before throwing, so a later retry
            // can load fresh data.
            if (sourceNodeEntity == null || targetNodeEntity == null) {
                DPLogger.getLogger().error(String.format("Cannot find graph node by edge: %s", entity.getId()));
                // 使该图的缓存失效
                lineageService.invalidateCache(graphId);
                throw FineDPException.asException(LineageErrorCode.GRAPH_HAS_CHANGED_ERROR, "Please try again later");
            }
            // Each node gets a single DTO, reused across edges, so degree counters and
            // parent/child sets accumulate on one object.
            LineageNodeDTO sourceNode = result.get(sourceNodeEntity.getId());
            if (sourceNode == null) {
                sourceNode = LineageNodeDTO.from(sourceNodeEntity);
                result.put(sourceNode.getId(), sourceNode);
            }
            LineageNodeDTO targetNode = result.get(targetNodeEntity.getId());
            if (targetNode == null) {
                targetNode = LineageNodeDTO.from(targetNodeEntity);
                result.put(targetNode.getId(), targetNode);
            }
            // 添加关联
            if (sourceNode.getChildren() != null && sourceNode.getChildren().contains(targetId)) {
                continue;
            }
            sourceNode.increaseOutDegree();
            targetNode.increaseInDegree();
            sourceNode.addChild(targetId);
            targetNode.addParent(sourceId);
        }
        // 3. 找到血缘边并且计算子父血缘节点
        result.computeIfAbsent(nodeByResourceId.getId(), k -> LineageNodeDTO.from(nodeByResourceId)).setLineal(true);
        Set<String> visited = new HashSet<>();
        calculateChildLinealNodes(result.get(nodeByResourceId.getId()), result, visited);
        // The child walk leaves the start node in visited; without clearing, the parent walk would
        // return at once and mark no ancestors.
        visited.clear();
        calculateParentLinealNodes(result.get(nodeByResourceId.getId()), result, visited);
        return new ArrayList<>(result.values());
    }

    /**
     * Depth-first upward walk. visited stops it from looping on cycles, and a node reached twice
     * is still marked lineal before the early return. Every parent id has a DTO because addParent
     * is only called with ids already put in the map.
     */
    private void calculateParentLinealNodes(LineageNodeDTO node, Map<String, LineageNodeDTO> allNodes, Set<String> visited) {
        if (visited.contains(node.getId())) {
            return;
        }
        visited.add(node.getId());
        Set<String> parents = node.getParents();
        if (parents == null) {
            return;
        }
        for (String parent : parents) {
            LineageNodeDTO parentNode = allNodes.get(parent);
            parentNode.setLineal(true);
            calculateParentLinealNodes(parentNode, allNodes, visited);
        }
    }

    /**
     * Mirror of the upward walk, following children instead of parents. Recursion depth grows with
     * the longest downward path from the start node.
     */
    private void calculateChildLinealNodes(LineageNodeDTO node, Map<String, LineageNodeDTO> allNodes, Set<String> visited) {
        if (visited.contains(node.getId())) {
            return;
        }
        visited.add(node.getId());
        Set<String> children = node.getChildren();
        if (children == null) {
            return;
        }
        for (String child : children) {
            LineageNodeDTO childNode = allNodes.get(child);
            childNode.setLineal(true);
            calculateChildLinealNodes(childNode, allNodes, visited);
        }
    }

    @Override
    public List<LineageNodeDTO> getParentNodesByResourceId(String resourceId, boolean lineal) {
        LineageNodeEntity nodeByResourceId = findNodeNotNull(resourceId);
        List<LineageEdgeEntity> graphIdByResourceId = lineageService.getEdgesByGraphId(nodeByResourceId.getGraphId());
        LineageNodeDTO node = LineageNodeDTO.from(nodeByResourceId);
        Map<String, LineageNodeDTO> map = new HashMap<>();
        map.put(node.getId(), node);
        Set<String> parentsNodeIds = new HashSet<>();
        Set<String> grandParentsNodeIds = new HashSet<>();
        Map<String, Integer> inDegreeMap = new HashMap<>();
        Map<String, Integer> outDegreeMap = new HashMap<>();

        // 查找两层：父节点及父节点的父节点
        searchParentNodes(new HashSet<>(Collections.singletonList(node.getId())), graphIdByResourceId, parentsNodeIds, inDegreeMap, outDegreeMap, map);
        searchParentNodes(parentsNodeIds, graphIdByResourceId, grandParentsNodeIds, inDegreeMap, outDegreeMap, map);
        // Merging both levels lets one lookup fetch every entity. If a cycle makes the start node
        // its own ancestor, it appears in this list too.
        parentsNodeIds.addAll(grandParentsNodeIds);

        List<LineageNodeEntity> nodesByIds = lineageService.getNodesByIds(parentsNodeIds, nodeByResourceId.getGraphId());
        return nodesByIds.stream().map(e -> {
            // The lookup is non-null because searchParentNodes put every collected id into map.
            // Those DTOs carry only an id and links, so the resource fields are filled from the
            // entity here.
            LineageNodeDTO nodeDTO = map.get(e.getId());
            nodeDTO.setResourceId(e.getResourceId());
            nodeDTO.setResourceInfo(JsonUtil.toJsonString(e.getResourceInfo()));
            nodeDTO.setInDegree(inDegreeMap.getOrDefault(e.getId(), 0));
            nodeDTO.setOutDegree(outDegreeMap.getOrDefault(e.getId(), 0));
            // getLinealNodesByResourceId passes true, so the parents it returns are marked lineal.
            nodeDTO.setLineal(lineal);
            return nodeDTO;
        }).collect(Collectors.toList());
    }

    @Override
    public List<LineageNodeDTO> getChildrenNodesByResourceId(String resourceId) {
        LineageNodeEntity nodeByResourceId = findNodeNotNull(resourceId);
        List<LineageEdgeEntity> graphIdByResourceId = lineageService.getEdgesByGraphId(nodeByResourceId.getGraphId());
        LineageNodeDTO node = LineageNodeDTO.from(nodeByResourceId);
        Map<String, LineageNodeDTO> map = new HashMap<>();
        map.put(node.getId(), node);
        Set<String> childrenNodeIds = new HashSet<>();
        Set<String> grandChildNodeIds = new HashSet<>();
        Map<String, Integer> inDegreeMap = new HashMap<>();
        Map<String, Integer> outDegreeMap = new HashMap<>();

        // 查找两层：子节点及子节点的子节点
        searchChildNodes(new HashSet<>(Collections.singletonList(node.getId())), graphIdByResourceId, childrenNodeIds, inDegreeMap, outDegreeMap, map);
        searchChildNodes(childrenNodeIds, graphIdByResourceId, grandChildNodeIds, inDegreeMap, outDegreeMap, map);
        childrenNodeIds.addAll(grandChildNodeIds);

        List<LineageNodeEntity> nodesByIds = lineageService.getNodesByIds(childrenNodeIds, nodeByResourceId.getGraphId());
        return nodesByIds.stream().map(e -> {
            LineageNodeDTO nodeDTO = map.get(e.getId());
            nodeDTO.setResourceId(e.getResourceId());
            nodeDTO.setResourceInfo(JsonUtil.toJsonString(e.getResourceInfo()));
            nodeDTO.setInDegree(inDegreeMap.getOrDefault(e.getId(), 0));
            nodeDTO.setOutDegree(outDegreeMap.getOrDefault(e.getId(), 0));
            // Children are always returned with lineal false, even when requested through
            // getLinealNodesByResourceId.
            nodeDTO.setLineal(false);
            return nodeDTO;
        }).collect(Collectors.toList());
    }

    @Override
    public Map<String, Object> getNodeResourceInfo(LineageResource resource) {
        String resourceType = resource.getResourceType();
        // When no service accepts the type, the loop ends and an UNRECOGNIZED_RESOURCE_TYPE_ERROR
        // is thrown with the resource as JSON.
        for (LineageResourceInfoService<LineageResource> resourceInfoService : resourceInfoServices) {
            if (resourceInfoService.accept(resourceType)) {
                return resourceInfoService.getResourceInfo(resource);
            }
        }
        throw FineDPException.asException(LineageErrorCode.UNRECOGNIZED_RESOURCE_TYPE_ERROR,
                String.format("resource: %s", JsonUtil.toJsonString(resource)));

    }

    /**
     * 获取权限
     *
     * @param userId
     * @param resource
     * @return boolean
     */
    @Override
    public boolean getNodeResourceAuth(String userId, LineageResource resource) {
        String resourceType = resource.getResourceType();
        for (LineageResourceInfoService<LineageResource> resourceInfoService : resourceInfoServices) {
            if (resourceInfoService.accept(resourceType)) {
                return resourceInfoService.getResourceAuth(userId, resource);
            }
        }
        // An unrecognized type yields false here, whereas getNodeResourceInfo throws for the same
        // case.
        return false;
    }

    /*
     * 找到与子节点有关联的所有父点，拼装应有的入度出度信息
     */
    private void searchParentNodes(Set<String> childrenIds,
                                   List<LineageEdgeEntity> graphEdges,
                                   Set<String> parentIds,
                                   Map<String, Integer> inDegreeMap,
                                   Map<String, Integer> outDegreeMap,
                                   Map<String, LineageNodeDTO> nodeMap) {
        // Every call scans the full edge list. Unlike the whole-graph query, repeated edges are
        // counted each time they appear.
        for (LineageEdgeEntity edgePO : graphEdges) {
            String sourceId = edgePO.getSourceId();
            String targetId = edgePO.getTargetId();
            if (childrenIds.contains(targetId)) {
                outDegreeMap.put(sourceId, outDegreeMap.getOrDefault(sourceId, 0) + 1);
                inDegreeMap.put(targetId, inDegreeMap.getOrDefault(targetId, 0) + 1);
                parentIds.add(sourceId);
                // 添加父子关联
                LineageNodeDTO parentNode = nodeMap.get(sourceId);
                // A newly met parent gets a bare DTO holding only its id; its resource fields are
                // set later from the fetched entity.
                if (parentNode == null) {
                    parentNode = new LineageNodeDTO();
                    parentNode.setId(sourceId);
                }
                nodeMap.put(sourceId, parentNode);
                parentNode.addChild(targetId);
                // childNode exists because childrenIds always come from map keys: the start node
                // put before the first call, or parents added by the first call.
                LineageNodeDTO childNode = nodeMap.get(targetId);
                childNode.addParent(sourceId);
            }
        }
    }

    /*
     * 找到与父节点有关联的所有子点，拼装应有的入度出度信息
     */
    private void searchChildNodes(Set<String> parentIds,
                                  List<LineageEdgeEntity> graphEdges,
                                  Set<String> childrenNodeIds,
                                  Map<String, Integer> inDegreeMap,
                                  Map<String, Integer> outDegreeMap,
                                  Map<String, LineageNodeDTO> nodeMap) {
        // Mirror of searchParentNodes: it matches edges by source and collects their targets.
        for (LineageEdgeEntity edgePO : graphEdges) {
            String sourceId = edgePO.getSourceId();
            String targetId = edgePO.getTargetId();
            if (parentIds.contains(sourceId)) {
                outDegreeMap.put(sourceId, outDegreeMap.getOrDefault(sourceId, 0) + 1);
                inDegreeMap.put(targetId, inDegreeMap.getOrDefault(targetId, 0) + 1);
                childrenNodeIds.add(targetId);
                // 添加父子关联
                LineageNodeDTO childNode = nodeMap.get(targetId);
                if (childNode == null) {
                    childNode = new LineageNodeDTO();
                    childNode.setId(targetId);
                }
                nodeMap.put(targetId, childNode);
                childNode.addParent(sourceId);
                // parentNode exists because parentIds always come from map keys: the start node,
                // or children added in the previous pass.
                LineageNodeDTO parentNode = nodeMap.get(sourceId);
                parentNode.addChild(targetId);
            }
        }
    }


    /**
     * Shared by the graph queries so that a missing resource always fails with the same error,
     * naming the resourceId.
     */
    private LineageNodeEntity findNodeNotNull(String resourceId) {
        LineageNodeEntity nodeByResourceId = lineageService.getNodeByResourceId(resourceId);
        if (nodeByResourceId == null) {
            throw FineDPException.asException(LineageErrorCode.NODE_NOT_FOUND_ERROR,
                    String.format("Can not find node by resourceId: %s", resourceId));
        }
        return nodeByResourceId;
    }
}
