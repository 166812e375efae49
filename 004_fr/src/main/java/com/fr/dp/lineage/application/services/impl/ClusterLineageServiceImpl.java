/*
 * Keeps lineage nodes and their edges grouped by graph id and runs every write under the write
 * lock of one named read-write lock, inside the inherited lockWithTransaction; reads use the read
 * lock. Each process caches a graph's edges and records the version it loaded them at, and the
 * shared state cache holds a per-graph counter; when the two differ the edges are reloaded from
 * the repository, so a change made on one cluster node reaches the others. Linking nodes from
 * different graphs merges the target's graph into the source's. Removing nodes re-splits the
 * graphs they belonged to.
 */
package com.fr.dp.lineage.application.services.impl;

import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.domain.entities.LineageEdgeEntity;
import com.fr.dp.lineage.domain.entities.LineageGraphEntity;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.LineageEdgeRepository;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.lineage.exception.LineageErrorCode;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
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
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 血缘解析节点和关系的服务
 *
 */
@Service
@Conditional(ClusterLoadCondition.class)
public class ClusterLineageServiceImpl extends AbstractLineageService implements LineageService {

    @Autowired
    private LineageEdgeRepository edgeRepository;
    @Autowired
    private LineageNodeRepository nodeRepository;
    private FDLCacheService cacheService;

    /**
     * Version of the shared counter at which this process last loaded a graph's edges; a missing
     * entry means the local edge copy is not to be reused.
     */
    private final Map<String, Long> graphLocalState = new ConcurrentHashMap<>();
    /**
     * Cluster-wide version counter per graph id, incremented by invalidateCache; local edges are
     * reused only while the local version equals this value.
     */
    private final FDLCache<String, Long> graphRemoteState;
    /**
     * Per-process edge lists keyed by graph id; an entry expires 10 minutes after its last access,
     * and getGraphEdges then reloads it even when the versions match.
     */
    private final Cache<String, List<LineageEdgePO>> edgeCache;

    /**
     * Every mutating method here takes this write lock, so writes exclude each other and the
     * readers that take the read lock.
     */
    private final FineReadWriteLock lock = DPLockService.SERVICE.getReadWriteLock("FDL_LINEAGE_SERVICE_LOCK");

    /**
     * The shared cache is typed for Long values through the TypeReference; the local edge cache is
     * built here, so its expiry is fixed for the bean's lifetime.
     */
    @Autowired
    public ClusterLineageServiceImpl(FDLCacheService cacheService) {
        this.cacheService = cacheService;
        graphRemoteState = cacheService.getCache("FDL_LINEAGE_GRAPH_STATE_CACHE", new TypeReference<Long>() {
        });
        edgeCache = CacheBuilder.newBuilder().expireAfterAccess(10, TimeUnit.MINUTES).build();
    }

    /**
     * Upserts by resource id. An existing node only gets its resource info replaced and keeps its
     * own id and graph id. A new node is rejected if its given id already exists, gets a random id
     * if it has none, and gets a random graph id if it has none, so it then starts as a one-node
     * graph. No edge cache is touched, because nodes are not cached.
     */
    @Override
    public LineageNodeEntity addNode(LineageNodeEntity entity) {
        return lockWithTransaction(lock.writeLock(), () -> {
            LineageNodePO nodeByResourceId = nodeRepository.findByResourceId(entity.getResourceId());
            if (nodeByResourceId == null) {
                if (StringUtils.isNotEmpty(entity.getId())) {
                    LineageNodePO nodeById = nodeRepository.findById(entity.getId());
                    if (nodeById != null) {
                        throw FineDPException.asException(LineageErrorCode.NODE_DUPLICATE_ERROR, String.format("duplicate node id %s", entity.getId()));
                    }
                } else {
                    entity.setId(UUID.randomUUID().toString());
                }
                if (StringUtils.isEmpty(entity.getGraphId())) {
                    entity.setGraphId(UUID.randomUUID().toString());
                }
                nodeRepository.addNode(entity.toNodePO());
                return entity;
            } else {
                nodeByResourceId.setResourceInfo(entity.toNodePO().getResourceInfo());
                nodeRepository.updateNode(nodeByResourceId);
                return LineageNodeEntity.of(nodeByResourceId);
            }
        });
    }

    @Override
    public void invalidateCache(String graphId) {
        // Drops this node's version and edges for the graph and bumps the shared counter so other
        // cluster nodes reload too. When this node holds no version for the graph, it still
        // bumps the shared counter.
        try {
            lock.writeLock().lock();
            graphLocalState.remove(graphId);
            edgeCache.invalidate(graphId);
            // Example: the shared value 3 becomes 4, and a node still holding local version 3 sees
            // a mismatch on its next getGraphEdges and reloads the edges.
            Long remoteState = graphRemoteState.get(graphId);
            if (remoteState == null) {
                graphRemoteState.set(graphId, 1L);
            } else {
                graphRemoteState.set(graphId, remoteState + 1);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Used for a graph id that no longer exists after a merge. Unlike invalidateCache, it deletes
     * the shared counter instead of incrementing it, so a later read of that id starts again at
     * version 1.
     */
    private void removeCache(String graphId) {
        graphLocalState.remove(graphId);
        edgeCache.invalidate(graphId);
        graphRemoteState.del(graphId);
    }

    /**
     * Deletes the node and every edge that touches it, then re-splits its former graph, because
     * losing a node can disconnect the remaining nodes.
     */
    @Override
    public void removeNodeByResourceId(String resourceId) {
        lockWithTransaction(lock.writeLock(), () -> {
            LineageNodePO po = nodeRepository.removeByResourceId(resourceId);
            if (po != null) {
                edgeRepository.removeByNodeId(po.getId());
                // The edges are invalidated before splitGraph, so the getGraphEdges call inside it
                // reads the repository and not a cached list that still holds the deleted edges.
                invalidateCache(po.getGraphId());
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
     * Removed nodes from all groups are gathered first, so each affected graph is split only once;
     * with an empty groupIds list nodePOS stays null and nothing further happens.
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
     * All edges are removed before any graph is split, so each split sees the final edge set; the
     * set makes a graph touched by several nodes get split only once.
     */
    private void removeRelations(List<LineageNodePO> nodes) {
        Set<String> graphIds = new HashSet<>();
        for (LineageNodePO node : nodes) {
            edgeRepository.removeByNodeId(node.getId());
            graphIds.add(node.getGraphId());
        }
        for (String graphId : graphIds) {
            invalidateCache(graphId);
            splitGraph(graphId);
        }
    }

    /**
     * When the graph has no edges left, every node still carrying its id is deleted, so lone nodes
     * do not survive. The inherited two-argument splitGraph still runs, even with the empty list,
     * and the graph is invalidated again afterwards so other processes reload whatever that split
     * wrote.
     */
    private void splitGraph(String graphId) {
        List<LineageEdgePO> relationsByGraphId = getGraphEdges(graphId);
        if (ListUtil.isEmpty(relationsByGraphId)) {
            nodeRepository.removeByGraphId(graphId);
        }
        splitGraph(graphId, relationsByGraphId);
        invalidateCache(graphId);
    }

    /**
     * Returns a list that is never the cached list object itself, so callers may change it freely.
     * Cached edges are used only when this process has a version and it equals the shared one;
     * otherwise the repository is read, the cache is refilled, and the local version is aligned.
     * Example: local 2 and shared 3 trigger a reload and local becomes 3; local 3 and shared 3
     * with an expired entry reload the edges without changing the version.
     */
    private List<LineageEdgePO> getGraphEdges(String graphId) {
        List<LineageEdgePO> relationsByGraphId = null;
        Long localState = graphLocalState.get(graphId);
        Long remoteState = graphRemoteState.get(graphId);
        if (localState != null && Objects.equals(localState, remoteState)) {
            List<LineageEdgePO> ifPresent = edgeCache.getIfPresent(graphId);
            if (ifPresent != null) {
                relationsByGraphId = new ArrayList<>(ifPresent);
            } else {
                relationsByGraphId = edgeRepository.findByGraphId(graphId);
                edgeCache.put(graphId, new ArrayList<>(relationsByGraphId));
            }
        } else {
            relationsByGraphId = edgeRepository.findByGraphId(graphId);
            edgeCache.put(graphId, new ArrayList<>(relationsByGraphId));
            // No shared version exists yet, so both start at 1 and the next read by this process
            // can use the cache.
            if (remoteState == null) {
                graphRemoteState.set(graphId, 1L);
                graphLocalState.put(graphId, 1L);
            } else {
                graphLocalState.put(graphId, remoteState);
            }
        }
        return relationsByGraphId;
    }

    /**
     * Both nodes must exist, or a NODE_NOT_FOUND_ERROR is thrown. The edge is stored under the
     * source's graph id. If the edge is new and the target lies in another graph, every node and
     * edge of the target's graph is moved to the source's graph id and the old id's cache state is
     * deleted. If the edge already exists, both graphs stay as they are.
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
                removeCache(targetNode.getGraphId());
            }
            return null;
        });
    }

    /**
     * The duplicate check is scoped to graphId; when the edge is already there, nothing is
     * written, nothing is invalidated and false is returned.
     */
    private boolean addRelation(String sourceId, String targetId, String graphId) {
        LineageEdgePO bySourceIdAndTargetId = edgeRepository.findBySourceIdAndTargetId(sourceId, targetId, graphId);
        if (bySourceIdAndTargetId == null) {
            edgeRepository.addRelation(sourceId, targetId, graphId);
            invalidateCache(graphId);
            return true;
        }
        return false;
    }

    private LineageNodeEntity findNodeNotNull(String nodeId) {
        LineageNodePO node = nodeRepository.findById(nodeId);
        if (node == null) {
            throw FineDPException.asException(LineageErrorCode.NODE_NOT_FOUND_ERROR, String.format("Can not find lineage node by id %s", nodeId));
        }
        return LineageNodeEntity.of(node);
    }

    /**
     * The parent's graph id is set before addNode, so a new node joins the parent's graph
     * directly. If the resource already has a node, addNode returns that node with its own graph,
     * and addRelation then merges that graph into the parent's.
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

    @Override
    public List<LineageEdgeEntity> getEdgesByGraphId(String graphId) {
        // Although this runs under the read lock, getGraphEdges can still refill edgeCache and
        // write both version maps.
        return lockWithTransaction(lock.readLock(), true, () -> getGraphEdges(graphId).stream()
                .map(LineageEdgeEntity::of).collect(Collectors.toList()));
    }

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
            if (nodeByResourceId == null) {
                return null;
            }
            return LineageNodeEntity.of(nodeByResourceId);
        });
    }

    /**
     * Adds edges from each parent to the node. A parent already known by resource id gets its
     * resource info rewritten as JSON, and when its edge is new its graph is recorded for merging.
     * An unknown parent gets a random id and is created in the node's graph. Afterwards each
     * recorded graph is renamed to the node's graph. toMap throws if two stored nodes share a
     * resource id.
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
                    LineageEdgePO bySourceIdAndTargetId = edgeRepository.findBySourceIdAndTargetId(nodePO.getId(), nodeId, node.getGraphId());
                    if (bySourceIdAndTargetId == null) {
                        edgeRepository.addRelation(nodePO.getId(), nodeId, node.getGraphId());
                        graphIds.add(nodePO.getGraphId());
                    }
                } else {
                    parentNode.setId(UUID.randomUUID().toString());
                    parentNode.setGraphId(node.getGraphId());
                    nodeRepository.addNode(parentNode.toNodePO());
                    LineageEdgePO bySourceIdAndTargetId = edgeRepository.findBySourceIdAndTargetId(parentNode.getId(), node.getId(), node.getGraphId());
                    if (bySourceIdAndTargetId == null) {
                        edgeRepository.addRelation(parentNode.getId(), node.getId(), node.getGraphId());
                        invalidateCache(node.getGraphId());
                    }
                }
            }
            // The node's own graph is dropped from the set so it is neither renamed onto itself
            // nor stripped of its shared counter.
            graphIds.remove(node.getGraphId());
            for (String graphId : graphIds) {
                nodeRepository.updateGraphId(graphId, node.getGraphId());
                edgeRepository.updateGraphId(graphId, node.getGraphId());
                removeCache(graphId);
            }
            // This final increment covers the edges added from existing parents, which the loop
            // did not invalidate one by one.
            invalidateCache(node.getGraphId());
            return null;
        });
    }

    /**
     * Mirrors addParentNodes, with edges running from the node to each child. For a new child the
     * edge is added without a duplicate check, because the child's id was generated just before.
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
                    LineageEdgePO bySourceIdAndTargetId = edgeRepository.findBySourceIdAndTargetId(nodeId, nodePO.getId(), node.getGraphId());
                    if (bySourceIdAndTargetId == null) {
                        edgeRepository.addRelation(nodeId, nodePO.getId(), node.getGraphId());
                        graphIds.add(nodePO.getGraphId());
                    }
                } else {
                    childrenNode.setId(UUID.randomUUID().toString());
                    childrenNode.setGraphId(node.getGraphId());
                    nodeRepository.addNode(childrenNode.toNodePO());
                    edgeRepository.addRelation(nodeId, childrenNode.getId(), node.getGraphId());
                    invalidateCache(node.getGraphId());
                }
            }
            graphIds.remove(node.getGraphId());
            for (String graphId : graphIds) {
                nodeRepository.updateGraphId(graphId, node.getGraphId());
                edgeRepository.updateGraphId(graphId, node.getGraphId());
                removeCache(graphId);
            }
            invalidateCache(node.getGraphId());
            return null;
        });
    }


    @Override
    public LineageGraphEntity getGraphEntityByGraphId(String graphId) {
        return lockWithTransaction(lock.readLock(), true, () -> {
            // Nodes always come from the repository; only the edges go through the versioned
            // cache.
            List<LineageNodePO> nodes = nodeRepository.findByGraphId(graphId);
            List<LineageEdgePO> edges = getGraphEdges(graphId);
            return new LineageGraphEntity(graphId, edges, nodes);
        });
    }

    /**
     * Takes no lock and no cache; the counts come straight from the repository.
     */
    @Override
    public Map<String, Integer> getOutDegreeByIds(Set<String> ids) {
        return edgeRepository.countBySourceIds(ids);
    }

    @Override
    public Map<String, Integer> getInDegreeByIds(Set<String> ids) {
        return edgeRepository.countByTargetIds(ids);
    }

    /**
     * Runs only in a read-only transaction and does not take the service lock.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<String> getResourceIdsByGroupId(String groupId) {
        return nodeRepository.findByGroupId(groupId).stream().map(LineageNodePO::getResourceId).collect(Collectors.toSet());
    }

    @Override
    public void clearAllNodesAndEdges() {
        lockWithTransaction(lock.writeLock(), () -> {
            DPLogger.getLogger().info("[ClusterLineageService] Clear all nodes and edges]");
            nodeRepository.removeAllNode();
            edgeRepository.removeAllEdge();
            // Clearing the local versions makes every graph's next getGraphEdges call on this
            // process read the repository, whatever is left in edgeCache.
            graphLocalState.clear();
            graphRemoteState.cleanUp();
            edgeCache.cleanUp();
            return null;
        });
    }

    /**
     * Hands the repositories to the base class, which works on them through these getters.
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
