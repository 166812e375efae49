/*
 * Walks a data-flow graph given as a node list plus directed lines, each line holding the ids of
 * its from and to nodes. The single-step lookups build an id-to-node map and filter lines by their
 * to or from end. The transitive searches run a breadth-first walk that repeats those lookups for
 * every node taken off the queue. findPreviousNodes instead indexes incoming lines once and also
 * returns the lines it crossed. Every method builds its map with Collectors.toMap, so two nodes
 * sharing an id make it throw IllegalStateException.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

public class NodesLayerUtil {

    /**
     * 查询指定node的上一层节点
     *
     * @param nodeList
     * @param lines
     * @param targetNode 目标node节点
     * @return 上一层节点列表
     */
    public static List<DataFlowNode> findLastLayerNodesSilently(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, DataFlowNode targetNode) {
        // The result has one entry per matching line, so two lines from the same node yield that
        // node twice, and a from id missing from nodeList yields null.
        Map<String, DataFlowNode> nodeIdMap = nodeList.stream().collect(Collectors.toMap(AbstractNode::getId, dataFlowNode -> dataFlowNode));
        return lines.stream()
                .filter(line -> line.getTo().equals(targetNode.getId()))
                .map(line -> nodeIdMap.get(line.getFrom()))
                .collect(Collectors.toList());
    }

    /**
     * 查询指定node的上一层节点
     *
     * @param nodeList
     * @param lines
     * @param targetNode 目标node节点
     * @return 上一层节点列表
     * @throws FineDPException 未发现上一层节点
     */
    public static List<DataFlowNode> findLastLayerNodes(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, DataFlowNode targetNode) {
        // An empty result means no line ends at the target, and it becomes a NO_PREVIOUS_NODE
        // error naming the target.
        List<DataFlowNode> lastLayerNodes = findLastLayerNodesSilently(nodeList, lines, targetNode);
        if (lastLayerNodes.isEmpty()) {
            throw FineDPException.asException(NodeErrorCode.NO_PREVIOUS_NODE, String.format("previous node of [%s] is absent", targetNode.getName()));
        }
        return lastLayerNodes;
    }

    /**
     * 查询指定node的下层节点
     *
     * @param nodeList
     * @param lines
     * @param targetNode 目标node节点
     * @return 当前层节点的所有下层节点
     */
    public static List<DataFlowNode> findNextNodes(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, DataFlowNode targetNode) {
        // Mirrors the upstream lookup: lines starting at the target are followed to their to node.
        Map<String, DataFlowNode> nodeIdMap = nodeList.stream().collect(Collectors.toMap(AbstractNode::getId, dataFlowNode -> dataFlowNode));
        return lines.stream()
                .filter(line -> line.getFrom().equals(targetNode.getId()))
                .map(line -> nodeIdMap.get(line.getTo()))
                .collect(Collectors.toList());
    }

    /**
     * 查询指定node的所有上层节点
     *
     * @param nodes
     * @param lines
     * @param targetNode 目标node节点
     * @return 所有上层节点列表
     */
    public static List<DataFlowNode> findAllPreviousNodes(List<DataFlowNode> nodes, List<IDataFlowLine> lines, DataFlowNode targetNode) {
        // The set removes duplicates, and the target itself is included only if some path leads
        // back to it. Example: with lines A→C, B→C and C→D, starting at D the queue yields C, then
        // A and B, and the result is {A, B, C} in no fixed order.
        Set<DataFlowNode> previousNodes = new HashSet<>();
        Queue<DataFlowNode> queue = new LinkedList<>();
        queue.add(targetNode);

        while (!queue.isEmpty()) {
            DataFlowNode node = queue.poll();
            List<DataFlowNode> lastLayerNodes = findLastLayerNodesSilently(nodes, lines, node);
            for (DataFlowNode lastLayerNode : lastLayerNodes) {
                previousNodes.add(lastLayerNode);
                // A node already waiting in the queue is not added again, which avoids repeated
                // work when several lines point into it before it is polled.
                if (!queue.contains(lastLayerNode)) {
                    queue.add(lastLayerNode);
                }
            }
        }

        return new ArrayList<>(previousNodes);
    }

    /**
     * 查询指定node的所有下层节点
     *
     * @param nodes
     * @param lines
     * @param targetNode 目标node节点
     * @return 所有下层节点列表
     */
    public static List<DataFlowNode> findAllNextNodes(List<DataFlowNode> nodes, List<IDataFlowLine> lines, DataFlowNode targetNode) {
        // Runs the same walk as findAllPreviousNodes but downstream, following each line from its
        // from end to its to end; the local named previousNodes holds the next layer.
        Set<DataFlowNode> nextNodes = new HashSet<>();
        Queue<DataFlowNode> queue = new LinkedList<>();
        queue.add(targetNode);

        while (!queue.isEmpty()) {
            DataFlowNode node = queue.poll();
            List<DataFlowNode> previousNodes = findNextNodes(nodes, lines, node);
            for (DataFlowNode previousNode : previousNodes) {
                nextNodes.add(previousNode);
                if (!queue.contains(previousNode)) {
                    queue.add(previousNode);
                }
            }
        }

        return new ArrayList<>(nextNodes);
    }


    /**
     * 查询指定node的所有上层节点
     *
     * @param dataFlowNodes
     * @param lines
     * @param targetNodes   目标node节点
     * @return 所有上层节点（含目标节点）及其连线
     */
    public static Pair<List<DataFlowNode>, List<IDataFlowLine>> findPreviousNodes(List<DataFlowNode> dataFlowNodes, List<IDataFlowLine> lines, List<DataFlowNode> targetNodes) {
        // Incoming lines are grouped once by their to id, so each polled node needs only a map
        // lookup rather than a rebuilt map. Lines whose to id matches no node stay out of the
        // index.
        Map<String, DataFlowNode> idNodeMap = dataFlowNodes.stream().collect(Collectors.toMap(AbstractNode::getId, dataFlowNode -> dataFlowNode));
        Map<String, List<IDataFlowLine>> nodeLineMap = new HashMap<>();
        for (DataFlowNode dataFlowNode : dataFlowNodes) {
            for (IDataFlowLine line : lines) {
                if (line.getTo().equals(dataFlowNode.getId())) {
                    nodeLineMap.computeIfAbsent(dataFlowNode.getId(), key -> new ArrayList<>()).add(line);
                }
            }
        }
        Set<DataFlowNode> resultNodes = new HashSet<>();
        Set<IDataFlowLine> targetLines = new HashSet<>();
        // Unlike findAllPreviousNodes, this puts the targets themselves into the result and
        // returns every line crossed. Example: targets [C] with lines A→C and B→C give nodes {A,
        // B, C} and lines {A→C, B→C}.
        Queue<DataFlowNode> waitingNodes = new LinkedList<>(targetNodes);
        while (!waitingNodes.isEmpty()) {
            DataFlowNode node = waitingNodes.poll();
            resultNodes.add(node);
            List<IDataFlowLine> dataFlowLines = nodeLineMap.get(node.getId());
            // A node with no incoming line ends its branch of the walk.
            if (!Collections.isEmpty(dataFlowLines)) {
                for (IDataFlowLine line : dataFlowLines) {
                    targetLines.add(line);
                    waitingNodes.add(idNodeMap.get(line.getFrom()));
                }
            }
        }
        return Pair.of(new ArrayList<>(resultNodes), new ArrayList<>(targetLines));
    }
}
