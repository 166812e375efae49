/*
 * Serves previews of a node in a data flow graph, backed by a PreviewCacheManager owned by this
 * engine. preview first walks the upstream part of the graph from its source nodes and invalidates
 * cached entries downstream of any node without a usable cache. It then asks getCache for the
 * result and passes that result through the executor's response. getCache returns a live cached
 * value if there is one. Otherwise it recursively previews upstream nodes with the executor's
 * previous type, feeds their results to the executor, and caches the output when the executor asks
 * for it. Invalidation must run before lookups so stale entries are not reused.
 */
package com.fr.dp.devwork.work.preview.engine;

import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.devwork.work.preview.cache.PreviewCacheManager;
import com.fr.dp.devwork.work.preview.cache.result.PreviewResult;
import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description: 预览服务
 */
public class PreviewEngine {
    private final PreviewCacheManager cache = new PreviewCacheManager();


    /**
     * 预览节点：先失效过期的缓存，再从缓存取结果，取不到则递归预览前序节点并执行
     */
    public Object preview(PreviewPlan plan) {
        // 1. invalid
        analyzeAndInvalidCache(plan);

        // 2. preview
        PreviewCacheExecutor<Object, Object, Object> executor = plan.getExecutor();

        // Invalidation runs once here; the recursive getCache calls do not repeat it.
        return executor.response(getCache(plan));

    }

    /**
     * 第2层调用就不需要invalid操作了
     */
    public Object getCache(PreviewPlan plan) {
        // 缓存中找能用的，如果找到

        PreviewResult result = cache.getCache(plan);
        // A hit whose stored value reads back as null, such as a failed file read, falls through
        // to recomputation.
        if (result != null) {
            Object cacheResult = result.getResult();
            if (cacheResult != null) {
                return cacheResult;
            }
        }

        // 缓存中找不到
        PreviewCacheExecutor<Object, Object, Object> executor =
                plan.getExecutor();
        Map<String, Object> previewResults = new HashMap<>();
        List<DataFlowNode> dataFlowNodes = plan.getNodes();
        List<IDataFlowLine> lines = plan.getLines();
        List<DPParam> dpParams = plan.getDpParams();
        DataFlowNode previewNode = plan.getPreviewNode();


        // The ids of these nodes become the previousIds of any result cached below.
        List<DataFlowNode> previousNodes = NodesLayerUtil.findLastLayerNodesSilently(dataFlowNodes, lines, previewNode);

        previousNodes.forEach(node -> {
            // Every upstream node uses the same type, so a null type skips them all and the
            // executor receives an empty map.
            PreviewType previousType = executor.getPreviousType();

            if (previousType == null) {
                return;
            }
            // The ids of all nodes with a line into this upstream node become the child plan's
            // previous lines.
            List<String> previousLines = lines
                    .stream().filter(line -> Objects.equals(line.getTo(), node.getId()))
                    .map(Line::getFrom)
                    .collect(Collectors.toList());
            PreviewPlan previewPlan = new PreviewPlan(node.getName(),dataFlowNodes, lines, previousLines, dpParams, node, previousType, JsonUtil.toJsonString(node));
            // Recursion uses getCache, not preview, and stops at a cache hit or at a node with no
            // upstream nodes. Results are keyed by node id.
            previewResults.put(node.getId(), getCache(previewPlan));
        });

        // 加工前序预览结果，交给executor
        try {
            // The executor combines the map of upstream node id to result into this node's result.
            Object previousResult = executor.preview(previewResults);

            if (executor.needCache()) {
                PreviewResult previewResult =
                        PreviewResult.of(executor, plan, previousNodes.stream().map(AbstractNode::getId).collect(Collectors.toList()), previousResult);

                // 缓存结果
                cache.cache(previewResult);
            }

            return previousResult;
        } catch (Exception e) {
            // Checked exceptions from the executor are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }


    // 从起始节点深度遍历，失效无缓存节点的下游缓存
    private void analyzeAndInvalidCache(PreviewPlan plan) {
        DataFlowNode previewNode = plan.getPreviewNode();
        List<DataFlowNode> nodes = plan.getNodes();
        List<IDataFlowLine> lines = plan.getLines();

        // The preview node plus all nodes upstream of it.
        List<DataFlowNode> allPreviousNodes = NodesLayerUtil.findAllPreviousNodes(nodes, lines, previewNode);
        allPreviousNodes.add(previewNode);

        // Targets of every line in the graph, used to find nodes with no incoming line.
        Set<String> toNodes = new HashSet<>();
        for (IDataFlowLine line : lines) {
            toNodes.add(line.getTo());
        }

        // 求出一批起始预览的节点
        List<DataFlowNode> startNodes = new ArrayList<>();

        // For lines A→C, B→C and C→D with D previewed, the start nodes are A and B.
        for (DataFlowNode node : allPreviousNodes) {
            if (!toNodes.contains(node.getId())) {
                startNodes.add(node);
            }
        }

        PreviewType previousType = plan.getExecutor().getPreviousType();

        if (!startNodes.isEmpty()) {
            Set<String> visited = new HashSet<>(nodes.size());
            for (DataFlowNode startNode : startNodes) {
                // Start nodes have no upstream nodes, so they are checked with an empty id list.
                boolean nextInvalid = !cache.isCached(startNode, new ArrayList<>() , previousType);
                // visited is shared across start nodes, so a node already walked from one start is
                // not walked again from another.
                if (!visited.contains(startNode.getId())) {
                    dfs(startNode, allPreviousNodes, previousType, lines, visited, nextInvalid);
                }
            }
        }
    }


    // 深度遍历所有前驱结点，当没有缓存的时候下游结点全部invalid
    private void dfs(DataFlowNode currentNode, List<DataFlowNode> nodes, PreviewType type, List<IDataFlowLine> lines, Set<String> visited, boolean nextInvalid) {
        visited.add(currentNode.getId());

        for (IDataFlowLine line : lines) {
            // Follows each outgoing line to a node not yet visited.
            if (Objects.equals(line.getFrom(), currentNode.getId()) && !visited.contains(line.getTo())) {

                DataFlowNode nextNode = nodes.stream().filter(node -> Objects.equals(line.getTo(), node.getId())).findFirst().orElse(null);

                // 目标节点不在预览路径上，跳过这条线
                if (nextNode == null) {
                    // Only nodes on the path to the preview node are walked or invalidated.
                    continue;
                }

                List<String> previousNodeIds = lines.stream().filter(l -> Objects.equals(l.getTo(), nextNode.getId())).map(Line::getFrom).collect(Collectors.toList());

                //缓存已被全部invalid则下游的缓存直接invalid
                if (nextInvalid) {
                    // Once an upstream node lacks a cache, every node reached after it is
                    // invalidated without checking.
                    cache.invalidNode(nextNode.getId());
                } else {
                    // 缓存没有全部invalid则只去判断nextNode是否有缓存
                    nextInvalid = !cache.isCached(nextNode, previousNodeIds ,type);
                }

                // For A→B→C with A uncached, both B and C are invalidated.
                dfs(nextNode, nodes, type, lines, visited, nextInvalid);
            }
        }

    }

    public void invalidNode(String id) {
        cache.invalidNode(id);
    }

    public void invalidAll() {
        cache.invalidAll();
    }
}
