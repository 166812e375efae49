/*
 * Keeps a store of lineage nodes and directed edges, where each node and edge carries a graph id
 * that groups nodes linked to one another. Write methods run their work through
 * lockWithTransaction with the write half of one named read-write lock, and most read methods use
 * the read half, so database changes and edge-cache changes happen in order. Each graph's edge
 * list is cached and expires ten minutes after its last access. New edges are appended to a cached
 * list, and a removed node's edges are filtered out of it. Linking two graphs rewrites the
 * absorbed graph id on its nodes and edges, then merges or drops the cached lists. After nodes are
 * removed, the remaining edges of each affected graph are split again, and each resulting list is
 * cached under its graph id.
 */
package com.fr.dp.lineage.application.services.impl;

import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.domain.entities.LineageEdgeEntity;
import com.fr.dp.lineage.domain.entities.LineageGraphEntity;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.LineageEdgeRepository;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.LineageSqlRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.lineage.exception.LineageErrorCode;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * support multithreading
 */
@Service
@Conditional(value = StandaloneLoadCondition.class)
public class StandaloneLineageServiceImpl extends AbstractLineageService implements LineageService {

    @Autowired
    private LineageEdgeRepository edgeRepository;

    @Autowired
    private LineageNodeRepository nodeRepository;

    @Autowired
    private LineageSqlRepository sqlRepository;

    /**
     * Maps a graph id to that graph's edge list; a miss means getGraphEdges reloads it from the
     * edge repository. Cached lists are changed in place by addRelation and mergeCache, so
     * getGraphEdges returns copies on a hit.
     */
    private Cache<String, List<LineageEdgePO>> edgeCache = CacheBuilder.newBuilder()
            .expireAfterAccess(10, TimeUnit.MINUTES).build();

    /**
     * Fetched from DPLockService by name; write methods here take its write half and the locked
     * reads take its read half.
     */
    private FineReadWriteLock lock = DPLockService.SERVICE.getReadWriteLock("FDL_LINEAGE_SERVICE_LOCK");

    /**
     * Upserts by resource id. If a node with that resource id exists, only its resource info is
     * overwritten, and the stored node is returned with its own id and graph id. Otherwise the
     * entity is inserted with a random UUID when it has no id, and with a fresh random graph id
     * when it has none, so an unlinked new node starts its own graph.
     */
    @Override
    public LineageNodeEntity addNode(LineageNodeEntity entity) {
        return lockWithTransaction(lock.writeLock(), () -> {
            LineageNodePO nodeByResourceId = nodeRepository.findByResourceId(entity.getResourceId());
            if (nodeByResourceId == null) {
                // The duplicate-id check runs only for a caller-supplied id; an id in use raises
                // NODE_DUPLICATE_ERROR.
                if (StringUtils.isNotEmpty(entity.getId())) {
                    LineageNodePO nodeById = nodeRepository.findById(entity.getId());
                    if (nodeById != null) {
                        throw FineDPException.asException(LineageErrorCode.NODE_DUPLICATE_ERROR,
                                String.format("duplicate node id %s", entity.getId()));
                    }
                } else {
                    entity.setId(UUID.randomUUID().toString());
                }
                if (StringUtils.isEmpty(entity.getGraphId())) {
                    entity.setGraphId(UUID.randomUUID().toString());
                }
                nodeRepository.addNode(entity.toNodePO());
                return entity;
            }
            // Only the resource info comes from the incoming entity; the stored id, graph id and
            // other fields stay as they are.
            nodeByResourceId.setResourceInfo(entity.toNodePO().getResourceInfo());
            nodeRepository.updateNode(nodeByResourceId);
            return LineageNodeEntity.of(nodeByResourceId);
        });
    }

    /**
     * Does nothing when the repository returns no removed node for the resource id; otherwise it
     * deletes the node's edges from the database and the cache before splitting its graph.
     */
    @Override
    public void removeNodeByResourceId(String resourceId) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodePO po = nodeRepository.removeByResourceId(resourceId);
            if (po != null) {
                edgeRepository.removeByNodeId(po.getId());
                // Filtering the cache must come before splitGraph, because splitGraph reads edges
                // through getGraphEdges, which prefers the cache; stale edges touching the removed
                // node would otherwise be split into graphs.
                removeCacheEdgeByNodeId(po.getId(), po.getGraphId());
                splitGraph(po.getGraphId());
            }
            return null;
        });
    }

    @Override
    public void removeNodesByGroupId(String groupId) {
        lockWithTransaction(lock.writeLock(), () -> {
            List<LineageNodePO> nodePOS = nodeRepository.removeByGroupId(groupId);
            removeRelations(nodePOS);
            return null;
        });
    }

    /**
     * Gathers the removed nodes of all groups into the first returned list and calls
     * removeRelations once, so each affected graph is split once. An empty groupIds list leaves
     * nodePOS null, and nothing further happens.
     */
    @Override
    public void removeNodesByGroupIds(List<String> groupIds) {
        lockWithTransaction(lock.writeLock(), () -> {
            List<LineageNodePO> nodePOS = null;
            for (String groupId : groupIds) {
                if (nodePOS == null) {
                    nodePOS = nodeRepository.removeByGroupId(groupId);
                } else {
                    nodePOS.addAll(nodeRepository.removeByGroupId(groupId));
                }
            }
            if (nodePOS != null) {
                removeRelations(nodePOS);
            }
            return null;
        });
    }

    /**
     * Collects distinct graph ids so that each graph is split only once. For example, three
     * removed nodes in g1 and one in g2 lead to exactly two splitGraph calls.
     */
    private void removeRelations(List<LineageNodePO> nodes) {
        Set<String> graphIds = new HashSet<>();
        for (LineageNodePO node : nodes) {
            edgeRepository.removeByNodeId(node.getId());
            removeCacheEdgeByNodeId(node.getId(), node.getGraphId());
            graphIds.add(node.getGraphId());
        }
        for (String graphId : graphIds) {
            splitGraph(graphId);
        }
    }

    /**
     * Reads the graph's remaining edges and passes them to splitGraph(graphId, edges), then stores
     * each returned edge list in the cache under its map key.
     */
    private void splitGraph(String graphId) {
        List<LineageEdgePO> relationsByGraphId = getGraphEdges(graphId);
        if (ListUtil.isEmpty(relationsByGraphId)) {
            // no edges left, drop the graph's remaining nodes
            nodeRepository.removeByGraphId(graphId);
        }
        Map<String, List<LineageEdgePO>> graphEdgeMap = splitGraph(graphId, relationsByGraphId);
        for (Map.Entry<String, List<LineageEdgePO>> entry : graphEdgeMap.entrySet()) {
            edgeCache.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads through the cache. A hit returns a copy of the cached list, and a miss caches a copy
     * of the loaded list, so callers that change the returned list never touch the cache.
     */
    private List<LineageEdgePO> getGraphEdges(String graphId) {
        List<LineageEdgePO> relationsByGraphId = edgeCache.getIfPresent(graphId);
        if (relationsByGraphId == null) {
            // fetch relations from db, and put into cache
            relationsByGraphId = edgeRepository.findByGraphId(graphId);
            // there may be other thread put into cache twice, it's ok
            edgeCache.put(graphId, new ArrayList<>(relationsByGraphId));
            return relationsByGraphId;
        }
        return new ArrayList<>(relationsByGraphId);
    }

    /**
     * Both endpoints must exist, or NODE_NOT_FOUND_ERROR is thrown. The edge is stored under the
     * source's graph id. If the edge is new and the nodes are in different graphs, the target's
     * graph is absorbed: with the source in g1 and the target in g2, every node and edge row
     * tagged g2 becomes g1 and the cached lists are merged. An edge that already exists changes
     * nothing.
     */
    @Override
    public void addRelation(String sourceId, String targetId) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodeEntity sourceNode = findNodeNotNull(sourceId);
            LineageNodeEntity targetNode = findNodeNotNull(targetId);
            boolean success = addRelation(sourceId, targetId, sourceNode.getGraphId());
            if (success && !sourceNode.isSameGraph(targetNode)) {
                nodeRepository.updateGraphId(targetNode.getGraphId(), sourceNode.getGraphId());
                edgeRepository.updateGraphId(targetNode.getGraphId(), sourceNode.getGraphId());
                mergeCache(sourceNode.getGraphId(), targetNode.getGraphId());
            }
            return null;
        });
    }

    /**
     * Loads a node by id and converts it to an entity, throwing instead of returning null.
     */
    private LineageNodeEntity findNodeNotNull(String nodeId) {
        LineageNodePO node = nodeRepository.findById(nodeId);
        if (node == null) {
            throw FineDPException.asException(LineageErrorCode.NODE_NOT_FOUND_ERROR,
                    String.format("Can not find lineage node by id %s", nodeId));
        }
        return LineageNodeEntity.of(node);
    }

    /**
     * The parent's graph id is set on the entity before addNode, so a newly inserted child joins
     * that graph directly and addRelation needs no merge. If the resource id already exists,
     * addNode returns the stored node with its own graph id, and addRelation then merges that
     * graph into the parent's. Both calls go through the public methods, which enter
     * lockWithTransaction again while the outer write lock is held.
     */
    @Override
    public void appendNode(String pNodeId, LineageNodeEntity entity) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodeEntity pNode = findNodeNotNull(pNodeId);
            entity.setGraphId(pNode.getGraphId());
            addRelation(pNodeId, addNode(entity).getId());
            return null;
        });
    }

    /**
     * A cache miss here fills the cache while only the read lock is held; concurrent misses each
     * store the same database content.
     */
    @Override
    public List<LineageEdgeEntity> getEdgesByGraphId(String graphId) {
        return lockWithTransaction(lock.readLock(), true, () -> getGraphEdges(graphId).stream()
                .map(LineageEdgeEntity::of).collect(Collectors.toList()));
    }

    /**
     * Returns only nodes whose id is in ids and whose graph id matches.
     */
    @Override
    public List<LineageNodeEntity> getNodesByIds(Set<String> ids, String graphId) {
        return lockWithTransaction(lock.readLock(), true, () -> {
            List<LineageNodePO> byIdsAndGraphId = nodeRepository.findByIdsAndGraphId(ids, graphId);
            return byIdsAndGraphId.stream().map(LineageNodeEntity::of).collect(Collectors.toList());
        });
    }

    @Override
    public LineageNodeEntity getNodeByResourceId(String resourceId) {
        return lockWithTransaction(lock.readLock(), true, () -> {
            LineageNodePO nodeByResourceId = nodeRepository.findByResourceId(resourceId);
            return LineageNodeEntity.of(nodeByResourceId);
        });
    }

    /**
     * Parents are matched to stored nodes by resource id in one batched lookup, and the
     * resource-id set removes repeated resource ids from that lookup. Collectors.toMap throws
     * IllegalStateException if two stored nodes share a resource id. A known parent gets fresh
     * resource info and an edge to the node; a new parent gets a UUID and the node's graph id. At
     * the end, every other graph reached through a new edge is absorbed into the node's graph.
     */
    @Override
    public void addParentNodes(String nodeId, List<LineageNodeEntity> parentNodes) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodeEntity node = findNodeNotNull(nodeId);
            Set<String> graphIds = new HashSet<>();
            Set<String> resourceIds = parentNodes.stream().map(LineageNodeEntity::getResourceId).collect(Collectors.toSet());
            List<LineageNodePO> nodesByResourceIds = nodeRepository.findByResourceIds(resourceIds);
            Map<String, LineageNodePO> nodeMap = nodesByResourceIds.stream().collect(Collectors.toMap(LineageNodePO::getResourceId, e -> e));
            for (LineageNodeEntity parentNode : parentNodes) {
                if (nodeMap.containsKey(parentNode.getResourceId())) {
                    LineageNodePO nodePO = nodeMap.get(parentNode.getResourceId());
                    nodePO.setResourceInfo(JsonUtil.toJsonString(parentNode.getResourceInfo()));
                    nodeRepository.updateNode(nodePO);
                    // The edge is tagged with the node's graph id even though the parent still
                    // carries its old one; the merge loop below brings them into line.
                    boolean success = addRelation(nodePO.getId(), nodeId, node.getGraphId());
                    if (success) {
                        graphIds.add(nodePO.getGraphId());
                    }
                } else {
                    parentNode.setId(UUID.randomUUID().toString());
                    parentNode.setGraphId(node.getGraphId());
                    nodeRepository.addNode(parentNode.toNodePO());
                    addRelation(parentNode.getId(), node.getId(), node.getGraphId());
                }
            }
            // The node's own graph is dropped from the set so that it is not rewritten onto
            // itself.
            graphIds.remove(node.getGraphId());
            for (String graphId : graphIds) {
                nodeRepository.updateGraphId(graphId, node.getGraphId());
                edgeRepository.updateGraphId(graphId, node.getGraphId());
                mergeCache(node.getGraphId(), graphId);
            }
            return null;
        });
    }

    /**
     * Mirrors addParentNodes with the edge direction reversed: node to child.
     */
    @Override
    public void appendChildrenNodes(String nodeId, List<LineageNodeEntity> childrenNodes) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodeEntity node = findNodeNotNull(nodeId);
            Set<String> graphIds = new HashSet<>();
            Set<String> resourceIds = childrenNodes.stream().map(LineageNodeEntity::getResourceId).collect(Collectors.toSet());
            List<LineageNodePO> nodesByResourceIds = nodeRepository.findByResourceIds(resourceIds);
            Map<String, LineageNodePO> nodeMap = nodesByResourceIds.stream().collect(Collectors.toMap(LineageNodePO::getResourceId, e -> e));
            for (LineageNodeEntity childrenNode : childrenNodes) {
                if (nodeMap.containsKey(childrenNode.getResourceId())) {
                    LineageNodePO nodePO = nodeMap.get(childrenNode.getResourceId());
                    nodePO.setResourceInfo(JsonUtil.toJsonString(childrenNode.getResourceInfo()));
                    nodeRepository.updateNode(nodePO);
                    boolean success = addRelation(nodeId, nodePO.getId(), node.getGraphId());
                    if (success) {
                        graphIds.add(nodePO.getGraphId());
                    }
                } else {
                    childrenNode.setId(UUID.randomUUID().toString());
                    childrenNode.setGraphId(node.getGraphId());
                    nodeRepository.addNode(childrenNode.toNodePO());
                    addRelation(node.getId(), childrenNode.getId(), node.getGraphId());
                }
            }
            graphIds.remove(node.getGraphId());
            for (String graphId : graphIds) {
                nodeRepository.updateGraphId(graphId, node.getGraphId());
                edgeRepository.updateGraphId(graphId, node.getGraphId());
                mergeCache(node.getGraphId(), graphId);
            }
            return null;
        });
    }

    /**
     * Moves the cached edges of mergeGraphId into graphId's list, and always invalidates the
     * merged key. When either list is not cached, graphId's entry is dropped too, and the next
     * read reloads it from the database, whose graph ids the callers have already rewritten. For
     * example, g1 cached with 3 edges and g2 with 2 leaves g1 holding 5 and g2 gone. Equal ids
     * return early.
     */
    private void mergeCache(String graphId, String mergeGraphId) {
        if (StringUtils.equals(graphId, mergeGraphId)) {
            return;
        }
        List<LineageEdgePO> originEdges = edgeCache.getIfPresent(graphId);
        List<LineageEdgePO> mergeEdges = edgeCache.getIfPresent(mergeGraphId);

        edgeCache.invalidate(mergeGraphId);
        if (originEdges == null || mergeEdges == null) {
            edgeCache.invalidate(graphId);
            return;
        }
        originEdges.addAll(mergeEdges);
        edgeCache.put(graphId, originEdges);
    }

    /**
     * Nodes always come from the repository, while edges go through the cache.
     */
    @Override
    public LineageGraphEntity getGraphEntityByGraphId(String graphId) {
        return lockWithTransaction(lock.readLock(), true, () -> {
            List<LineageNodePO> nodes = nodeRepository.findByGraphId(graphId);
            List<LineageEdgePO> edges = getGraphEdges(graphId);
            return new LineageGraphEntity(graphId, edges, nodes);
        });
    }

    /**
     * Returns counts straight from the edge repository, keyed by source node id.
     */
    @Override
    public Map<String, Integer> getOutDegreeByIds(Set<String> ids) {
        // todo 上锁？
        return edgeRepository.countBySourceIds(ids);
    }

    /**
     * Returns counts straight from the edge repository, keyed by target node id.
     */
    @Override
    public Map<String, Integer> getInDegreeByIds(Set<String> ids) {
        //todo 上锁？
        return edgeRepository.countByTargetIds(ids);
    }

    /**
     * Uses a read-only transaction without the service lock; repeated resource ids collapse in the
     * returned set.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<String> getResourceIdsByGroupId(String groupId) {
        return nodeRepository.findByGroupId(groupId).stream().map(LineageNodePO::getResourceId).collect(Collectors.toSet());
    }

    /**
     * Empties the cache and every node, edge and stored SQL record within one write-locked
     * transaction.
     */
    @Override
    public void clearAllNodesAndEdges() {
        lockWithTransaction(lock.writeLock(), () -> {
            DPLogger.getLogger().info("[StandaloneLineageService] Clear all nodes and edges]");
            edgeCache.invalidateAll();
            nodeRepository.removeAllNode();
            edgeRepository.removeAllEdge();
            sqlRepository.removeAll();
            return null;
        });
    }

    /**
     * Touches only the cache, so it takes the write lock without a transaction; the next read
     * reloads the graph's edges from the database.
     */
    @Override
    public void invalidateCache(String graphId) {
        try {
            this.lock.writeLock().lock();
            edgeCache.invalidate(graphId);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Replaces the cached list with a copy that omits edges having the node as source or target;
     * nothing happens when the graph is not cached.
     */
    private void removeCacheEdgeByNodeId(String nodeId, String graphId) {
        List<LineageEdgePO> cacheEdges = edgeCache.getIfPresent(graphId);
        if (cacheEdges != null) {
            edgeCache.put(graphId,
                    cacheEdges.stream().filter(e -> !StringUtils.equals(e.getSourceId(), nodeId) &&
                            !StringUtils.equals(e.getTargetId(), nodeId)).collect(Collectors.toList()));
        }
    }

    /**
     * Returns false and writes nothing when the source-to-target edge already exists in the graph.
     * The new edge is appended in place, and that change is visible through the cache because the
     * cached list is the same object.
     */
    private boolean addRelation(String sourceId, String targetId, String graphId) {
        LineageEdgePO bySourceIdAndTargetId = edgeRepository.findBySourceIdAndTargetId(sourceId, targetId, graphId);
        if (bySourceIdAndTargetId != null) {
            return false;
        }
        LineageEdgePO edgePO = edgeRepository.addRelation(sourceId, targetId, graphId);
        // only append to the cache when the graph's edges are already cached
        List<LineageEdgePO> cache = edgeCache.getIfPresent(graphId);
        if (cache != null){
            cache.add(edgePO);
        }
        return true;
    }

    /**
     * Supplies the repositories to the abstract base class.
     */
    @Override
    protected LineageEdgeRepository getEdgeRepository() {
        return edgeRepository;
    }

    @Override
    protected LineageNodeRepository getNodeRepository() {
        return nodeRepository;
    }
}
