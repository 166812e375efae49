/*
 * Puts a parent's child nodes into user-defined order by following a linked chain: the node whose
 * preNodeId is "first_node" is the head, and each nextNodeId names the next node until
 * "package_last_node_id". If the head is missing, a link points outside the list, a node repeats,
 * or some nodes stay unreached, a caller-supplied strategy rebuilds the links and the walk is
 * retried. The retry count is passed along so repeated failure ends in an exception instead of
 * endless recursion.
 */
package com.fr.dp.catalog.domain.aggregates.util;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 重构 自定义排序下的nodes 排序工具
 *
 */
public class CatalogCustomSortUtil {
    /**
     * 获取自定义排序的节点
     *
     * @param strategy strategy
     * @param allNodes allNodes
     * @return List<INode>
     */
    public static List<INode> getCustomSortNodes(RebuildSortIndexStrategy strategy, List<INode> allNodes) {
        // Public entry always starts the retry counter at zero.
        return getCustomSortNodes(strategy, allNodes, 0);
    }

    /**
     * 获取自定义排序的节点
     * 从 preNodeId 为 "first_node" 的节点开始，沿 nextNodeId 链接到 "package_last_node_id"
     * 链接断开、成环或节点数不一致时重建排序后重试
     * **********
     * nodes : [
     * {
     * "type": "entity",
     * "nextNodeId": "id-2",
     * "preNodeId": "first_node",
     * "sortIndex": 1
     * },
     * {
     * "type": "entity",
     * "nextNodeId": "package_last_node_id",
     * "preNodeId": "id-1",
     * "sortIndex": 2
     * }
     * ]
     * ****
     * 返回结果: [{
     * "type": "entity",
     * "nextNodeId": "id-2",
     * "preNodeId": "first_node",
     * "sortIndex": 1
     * },
     * {"type": "entity",
     * "nextNodeId": "package_last_node_id",
     * "preNodeId": "id-1",
     * "sortIndex": 2
     * }
     * ]
     * ****
     *  @param strategy      strategy
     * @param allNodes      allNodes
     * @param invokeNumber  invokeNumber
     * @return List<INode>
     */
    private static List<INode> getCustomSortNodes(RebuildSortIndexStrategy strategy, List<INode> allNodes, int invokeNumber) {
        // Collectors.toMap throws IllegalStateException on duplicate ids, so two nodes sharing an
        // id fail here before any rebuild is tried.
        Map<String, INode> id2NodeMap = allNodes.stream().collect(Collectors.toMap(INode::getId, node -> node));
        // An empty list is returned as-is with no rebuild, since there is no chain to check.
        if (allNodes.isEmpty()) {
            return allNodes;
        }
        List<INode> sortedNodes = new ArrayList<>();
        // findAny picks one head if several claim "first_node"; the extra heads then go unreached
        // and the size check below forces a rebuild.
        Optional<INode> headNodeOptional = allNodes.stream().filter(node -> Objects.equals("first_node", node.getPreNodeId())).findAny();
        if (!headNodeOptional.isPresent()) {
            return handleNodeIndexIssues(strategy, allNodes, invokeNumber);
        }
        INode scannedNode = headNodeOptional.get();
        String nextNodeId = scannedNode.getNextNodeId();
        Set<String> traceSet = new HashSet<>();
        // An empty or null next id also ends the walk, treating the current node as the tail just
        // as the sentinel does.
        while (!StringUtils.isEmpty(nextNodeId) && !StringUtils.equals(nextNodeId, "package_last_node_id")) {
            sortedNodes.add(scannedNode);
            traceSet.add(scannedNode.getId());
            INode nextNode = id2NodeMap.get(nextNodeId);
            // A next id not in the list means a broken link, and one already traced means a cycle;
            // either makes the walk unusable.
            if (nextNode == null || traceSet.contains(nextNodeId)) {
                return handleNodeIndexIssues(strategy, allNodes, invokeNumber);
            }
            scannedNode = nextNode;
            nextNodeId = scannedNode.getNextNodeId();
        }
        // The tail is added after the loop because the loop body only adds nodes that have a real
        // successor.
        sortedNodes.add(scannedNode);
        // Catches detached nodes: for A (head, next B), B (next "package_last_node_id") and an
        // unlinked C, the walk yields 2 of 3 nodes, so links are rebuilt.
        if (sortedNodes.size() != allNodes.size()) {

            return handleNodeIndexIssues(strategy, allNodes, invokeNumber);
        }

        return sortedNodes;
    }

    /**
     * 处理节点错乱情况
     */
    private static List<INode> handleNodeIndexIssues(RebuildSortIndexStrategy strategy, List<INode> allNodes, int invokeNumber) {
        // Counting from zero, walks run with counts 0 to 4 and the handler rebuilds for counts 0
        // to 3, so after four rebuilds a fifth failed walk throws here.
        if (invokeNumber > 3) {
            throw FineDPException.asException(NodeOperationErrorCode.SORT_RELATION_BUILD_ERROR);
        }
        strategy.rebuild();
        invokeNumber ++;
        // The retry walks the same allNodes list rather than a newly fetched one, so only changes
        // the rebuild makes to those node objects can change the outcome.
        return getCustomSortNodes(strategy, allNodes, invokeNumber);
    }

    /**
     * 树上数据重建排序策略
     *
     */
    public interface RebuildSortIndexStrategy {
        /**
         * 重建树上排序指针
         */
        void rebuild();
    }
}
