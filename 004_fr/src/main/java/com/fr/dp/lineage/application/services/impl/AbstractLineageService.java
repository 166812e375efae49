/*
 * Groups the edges of one lineage graph into connected components and, when there is more than
 * one, moves each extra component's edges and nodes to a new graph id in the database. It also
 * runs callbacks inside a Spring transaction while holding a FineLock. Subclasses supply the edge
 * and node repositories that splitGraph writes through, and the injected transaction manager is
 * used only by lockWithTransaction. splitGraph takes no lock and opens no transaction of its own.
 */
package com.fr.dp.lineage.application.services.impl;

import com.fr.collections.api.FineLock;
import com.fr.dp.lineage.domain.repositories.LineageEdgeRepository;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.transaction.PlatformTransactionManager;
import com.fr.third.springframework.transaction.TransactionDefinition;
import com.fr.third.springframework.transaction.support.TransactionTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractLineageService {

    @Autowired
    protected PlatformTransactionManager transactionManager;

    /**
     * Returns a map from component id to that component's edge copies; the component holding the
     * first edge keeps graphId and each new one gets a random UUID, and an empty edge list yields
     * an empty map. Example: edges A->B, C->D, B->C first put A,B under graphId, then C,D under a
     * new UUID; B->C touches both, so they merge into graphId with three edges, one component
     * remains, and nothing is written.
     */
    protected Map<String, List<LineageEdgePO>> splitGraph(String graphId, List<LineageEdgePO> relationsByGraphId) {
        // Both maps share keys: graphNodeSet holds each component's node ids and graphEdgeMap its
        // edge copies.
        Map<String, List<LineageEdgePO>> graphEdgeMap = new HashMap<>();
        Map<String, Set<String>> graphNodeSet = new HashMap<>();
        // Ids of the components the current edge touched, cleared again for each edge.
        Set<String> subGraphIdSet = new HashSet<>();
        // 根据已有的图信息构建多个子图信息
        for (LineageEdgePO edgePO : relationsByGraphId) {
            String targetId = edgePO.getTargetId();
            String sourceId = edgePO.getSourceId();
            // 初始化第一个子图
            if (graphNodeSet.size() == 0) {
                graphNodeSet.put(graphId, new HashSet<>(Arrays.asList(sourceId, targetId)));
                // This copy keeps the edge's own graph id, unlike later copies, which are stamped
                // with their component id.
                graphEdgeMap.put(graphId, Stream.of(copyLineageEdgePO(edgePO)).collect(Collectors.toList()));
                continue;
            }
            // 当前edge是否已归入某个子图
            boolean hasDone = false;
            subGraphIdSet.clear();
            // 遍历所有子图信息对当前的边进行处理
            for (Map.Entry<String, Set<String>> entry : graphNodeSet.entrySet()) {
                Set<String> value = entry.getValue();
                String subGraphId = entry.getKey();
                if (!value.contains(targetId) && !value.contains(sourceId)) {
                    continue;
                }
                value.add(sourceId);
                value.add(targetId);
                subGraphIdSet.add(subGraphId);
                hasDone = true;
                List<LineageEdgePO> lineageEdgePOS = graphEdgeMap.computeIfAbsent(subGraphId, k -> new ArrayList<>());
                lineageEdgePOS.add(copyLineageEdgePO(edgePO, subGraphId));
            }
            // 当前edge不属于任何已有子图，新建一个子图
            if (!hasDone) {
                Set<String> nodeIdSet = new HashSet<>();
                List<LineageEdgePO> edgeSet = new ArrayList<>();
                String subGraphId = UUID.randomUUID().toString();
                graphNodeSet.put(subGraphId, nodeIdSet);
                graphEdgeMap.put(subGraphId, edgeSet);
                nodeIdSet.add(sourceId);
                nodeIdSet.add(targetId);
                edgeSet.add(copyLineageEdgePO(edgePO, subGraphId));
            }

            // 如果同时有多个子图都存在当前的edge，当前的edge将多个图连通
            // 合并所有的数据到其中一个子图（原图优先），并按起止节点去重
            if (subGraphIdSet.size() > 1) {
                // graphId wins whenever it is among the touched components, so the original id
                // survives a merge; otherwise the pick follows HashSet iteration order.
                String mergedGraphId = subGraphIdSet.contains(graphId) ? graphId : subGraphIdSet.iterator().next();
                Set<String> nodeIdSet = graphNodeSet.get(mergedGraphId);
                List<LineageEdgePO> edgeList = graphEdgeMap.get(mergedGraphId);
                subGraphIdSet.remove(mergedGraphId);
                // 合并其他子图到目标子图
                for (String subGraphId : subGraphIdSet) {
                    nodeIdSet.addAll(graphNodeSet.get(subGraphId));
                    edgeList.addAll(graphEdgeMap.get(subGraphId));
                    graphNodeSet.remove(subGraphId);
                    graphEdgeMap.remove(subGraphId);
                }
                // Deduplicates by source and target, a later edge with the same pair replacing an
                // earlier one; the new list loses insertion order, and merged edges keep the graph
                // id they were stamped with before the merge.
                Map<String, LineageEdgePO> edgeMap = new HashMap<>(edgeList.size(), 1.0f);
                edgeList.forEach(e -> {
                    LineageEdgePO po = edgeMap.put(e.getSourceId() + "_" + e.getTargetId(), e);
                });
                graphEdgeMap.put(mergedGraphId, new ArrayList<>(edgeMap.values()));
            }
        }
        // 只有一个图，直接返回
        if (graphNodeSet.size() <= 1) {
            return graphEdgeMap;
        }
        // 拆分图信息后，更新数据库
        // 1. 更新分离后新图下所有边的图id
        // 2. 更新边所有关联的节点的图id
        // 3. 找到存在于原始图中的且未更新的节点，如果没有其他边关联，则将节点删除
        Set<String> graphNodeIds = new HashSet<>();
        // graphNodeIds accumulates the nodes of every component visited so far, including the one
        // kept under graphId, so those nodes escape the removal step below.
        for (Map.Entry<String, List<LineageEdgePO>> entry : graphEdgeMap.entrySet()) {
            String newGraphId = entry.getKey();
            if (StringUtils.equals(newGraphId, graphId)) {
                entry.getValue().forEach(e -> {
                    graphNodeIds.add(e.getSourceId());
                    graphNodeIds.add(e.getTargetId());
                });
                continue;
            }
            Set<String> nodeIds = new HashSet<>();
            for (LineageEdgePO edgePO : entry.getValue()) {
                graphNodeIds.add(edgePO.getSourceId());
                graphNodeIds.add(edgePO.getTargetId());
                // Each edge is moved once, while the nodeIds set keeps each node of this component
                // from being updated more than once when several edges share it.
                getEdgeRepository().updateGraphIdById(edgePO.getId(), newGraphId);
                if (!nodeIds.contains(edgePO.getSourceId())) {
                    getNodeRepository().updateGraphIdById(edgePO.getSourceId(), newGraphId);
                    nodeIds.add(edgePO.getSourceId());
                }
                if (!nodeIds.contains(edgePO.getTargetId())) {
                    getNodeRepository().updateGraphIdById(edgePO.getTargetId(), newGraphId);
                    nodeIds.add(edgePO.getTargetId());
                }
            }
            // Runs once per moved component: a node still under graphId that no visited component
            // contains is removed only when no edge in graphId references it, which spares nodes
            // of components not yet visited, whose edges still carry graphId.
            List<LineageNodePO> byGraphId = getNodeRepository().findByGraphId(graphId);
            for (LineageNodePO nodePO : byGraphId) {
                if (!graphNodeIds.contains(nodePO.getId())) {
                    List<LineageEdgePO> bySourceIdOrTargetId = getEdgeRepository().findBySourceIdOrTargetId(nodePO.getId(), nodePO.getId(), graphId);
                    if (ListUtil.isEmpty(bySourceIdOrTargetId)) {
                        getNodeRepository().removeNode(nodePO.getId());
                    }
                }
            }
        }
        return graphEdgeMap;

    }

    protected abstract LineageEdgeRepository getEdgeRepository();

    protected abstract LineageNodeRepository getNodeRepository();

    /**
     * Copies only id, endpoints and graph id into a new object, so changing the copy's graph id
     * leaves the caller's edge list untouched.
     */
    private static LineageEdgePO copyLineageEdgePO(LineageEdgePO po) {
        LineageEdgePO edgePO = new LineageEdgePO();
        edgePO.setId(po.getId());
        edgePO.setSourceId(po.getSourceId());
        edgePO.setTargetId(po.getTargetId());
        edgePO.setGraphId(po.getGraphId());
        return edgePO;
    }

    private static LineageEdgePO copyLineageEdgePO(LineageEdgePO po, String graphId) {
        LineageEdgePO edgePO = copyLineageEdgePO(po);
        edgePO.setGraphId(graphId);
        return edgePO;
    }

    /**
     * Runs function in a transaction while holding fineLock. The lock is taken before the
     * transaction starts and released after it completes, even when the call throws.
     */
    protected <T> T lockWithTransaction(FineLock fineLock, boolean readOnly, TransactionFunction<T> function) {
        // The lock is already held when the transaction begins; with PROPAGATION_REQUIRED an
        // active outer transaction is joined, so that outer commit then happens after this lock is
        // released.
        fineLock.lock();
        try {
            // The template commits when function returns and rolls back when it throws a runtime
            // exception or error, which then reaches the caller.
            return new TransactionTemplate(transactionManager, new TransactionDefinition() {
                @Override
                public int getPropagationBehavior() {
                    return TransactionDefinition.PROPAGATION_REQUIRED;
                }

                @Override
                public int getIsolationLevel() {
                    return TransactionDefinition.ISOLATION_REPEATABLE_READ;
                }

                @Override
                public int getTimeout() {
                    // -1 is Spring's TIMEOUT_DEFAULT, leaving the timeout to the transaction
                    // manager.
                    return -1;
                }

                @Override
                public boolean isReadOnly() {
                    return readOnly;
                }

                @Override
                public String getName() {
                    return null;
                }
            }).execute(transactionStatus -> function.call());
        } finally {
            fineLock.unlock();
        }
    }

    protected <T> T lockWithTransaction(FineLock fineLock, TransactionFunction<T> function) {
        return lockWithTransaction(fineLock, false, function);
    }

    /**
     * call declares no checked exceptions, so callbacks must wrap them; anything unchecked
     * triggers the rollback described above.
     */
    protected interface TransactionFunction<T> {
        T call();
    }

}
