/*
 * Removes disabled nodes from a flow graph in two passes, in one version for component graphs and
 * one for data-flow graphs. First, a depth-first walk along outgoing lines starts at each node
 * already marked disabled and marks every node reachable from it as disabled too, sharing a
 * visited array indexed by list position. Then the disabled nodes are removed from the node list,
 * and every line touching one of them is removed from the line list, so both lists passed in must
 * be mutable. For example, with lines A→B and B→C and only A disabled, all three nodes and both
 * lines are removed.
 */
package com.fr.dp.component.infrastructure.disable;

import com.fr.dp.devwork.work.component.api.DisabledInnerComponent;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description: 组件禁用处理器
 */
public class ComponentDisableHandler {
    /**
     * 处理禁用节点：
     * - 子节点禁用：如果上游节点禁用，子节点自动禁用；
     * - 禁用剔除：禁用的节点及相关的连线全部删除；
     */
    public static void handleDisabledNode(List<ICoordinateComponent> coordinateNodes, List<IComponentLine> lines) {
        // Keyed by the component's id, and the walk looks up each line's target here;
        // Collectors.toMap throws IllegalStateException if two nodes share an id.
        Map<String, ICoordinateComponent> componentMap = coordinateNodes.stream().collect(Collectors.toMap(r -> r.getComponent().getId(), r -> r));

        // One flag per list position. The walk sets a node's flag only after all its descendants
        // are handled, so a node reached again from another disabled node is skipped.
        boolean[] visited = new boolean[coordinateNodes.size()];
        // 第一轮遍历，对子节点勾选禁用
        coordinateNodes.forEach(r -> {
            ICoordinateComponent coordinateNode = r;
            if (coordinateNode.getComponent().isDisabled()) {
                // A node disabled by an earlier walk in this loop also starts a walk here, but its
                // visited flag ends that walk at once.
                dfsHandleDisabledNode(coordinateNodes, lines, componentMap, coordinateNode, visited);
            }

            // 如果当前节点是DisabledInnerComponent，则调用其方法实现自定义禁用方式
            if (coordinateNode.getComponent() instanceof DisabledInnerComponent) {
                DisabledInnerComponent component = (DisabledInnerComponent) coordinateNode.getComponent();
                // Runs for every node whose component implements DisabledInnerComponent, whether
                // disabled or not, after any walk started from that node.
                component.handleDisableInnerNode();
            }
        });

        // 第二轮遍历，删除禁用节点、连线信息
        Set<String> disableNodeIds = coordinateNodes.stream().filter(r -> r.getComponent().isDisabled()).map(ICoordinateComponent::getId).collect(Collectors.toSet());
        if (!disableNodeIds.isEmpty()) {
            // Lines are matched against the coordinate nodes' ids collected before removal. For
            // example, with A→B, B→C and only B disabled, the walk also disables C, so only A
            // stays and both lines go.
            coordinateNodes.removeIf(r -> r.getComponent().isDisabled());
            lines.removeIf(line -> disableNodeIds.contains(line.getFrom()) || disableNodeIds.contains(line.getTo()));
        }
    }

    // 禁用节点Dfs
    private static void dfsHandleDisabledNode(List<ICoordinateComponent> coordinateNodes, List<IComponentLine> lines, Map<String, ICoordinateComponent> componentMap, ICoordinateComponent coordinateNode, boolean[] visited) {
        // indexOf compares by equals, so the node must be present in coordinateNodes for its
        // position to index visited.
        int index = coordinateNodes.indexOf(coordinateNode);
        String id = coordinateNode.getId();
        if (visited[index]) {
            return;
        }

        // 当前节点没有被禁用时，因其上游已禁用，将其修改为禁用状态
        if (!coordinateNode.getComponent().isDisabled()) {
            DPLogger.getLogger().warn(String.format("Adjust the node to disabled state because its upstream node has been disabled: %s", coordinateNode.getName()));
            coordinateNode.getComponent().setDisabled(true);
        }

        // Outgoing lines are those whose from equals this node's id. Each target is walked
        // recursively before this node is marked visited.
        List<IComponentLine> subLines = lines.stream().filter(r -> r.getFrom().equals(id)).collect(Collectors.toList());
        subLines.forEach(line -> {
            ICoordinateComponent toNode = componentMap.get(line.getTo());
            dfsHandleDisabledNode(coordinateNodes, lines, componentMap, toNode, visited);
        });
        visited[index] = true;
    }

    /**
     * 处理禁用数据流节点：
     * - 子节点禁用：如果上游节点禁用，子节点自动禁用；
     * - 禁用剔除：禁用的节点及相关的连线全部删除；
     */
    public static void handlerDisabledDataflowNode(List<ICoordinateDataFlowNode> coordinateNodes, List<IDataFlowLine> lines) {
        // Keyed by the same node id that the lines and the removal step use; duplicate ids make
        // toMap throw.
        Map<String, ICoordinateDataFlowNode> coordinateNodeMap = coordinateNodes.stream().collect(Collectors.toMap(ICoordinateDataFlowNode::getId, r -> r));

        boolean[] visited = new boolean[coordinateNodes.size()];
        // 第一轮遍历，对子节点勾选禁用
        coordinateNodes.forEach(coordinateNode -> {
            // Only nodes disabled at this point start a walk. The walk and the removal below
            // behave as in handleDisabledNode, without the DisabledInnerComponent hook.
            if (coordinateNode.getNodeContent().isDisabled()) {
                dfsHandleDisabledDataflowNode(coordinateNodes, lines, coordinateNodeMap, coordinateNode, visited);
            }
        });

        // 第二轮遍历，删除禁用节点、连线信息
        Set<String> disableNodeIds = coordinateNodes.stream().filter(r -> r.getNodeContent().isDisabled()).map(ICoordinateDataFlowNode::getId).collect(Collectors.toSet());
        if (!disableNodeIds.isEmpty()) {
            coordinateNodes.removeIf(r -> r.getNodeContent().isDisabled());
            lines.removeIf(line -> disableNodeIds.contains(line.getFrom()) || disableNodeIds.contains(line.getTo()));
        }
    }

    // 禁用数据流节点dfs
    private static void dfsHandleDisabledDataflowNode(List<ICoordinateDataFlowNode> coordinateNodes, List<IDataFlowLine> lines, Map<String, ICoordinateDataFlowNode> componentMap, ICoordinateDataFlowNode coordinateNode, boolean[] visited) {
        int index = coordinateNodes.indexOf(coordinateNode);
        String id = coordinateNode.getId();
        if (visited[index]) {
            return;
        }

        // 当前节点没有被禁用时，因其上游已禁用，将其修改为禁用状态
        if (!coordinateNode.getNodeContent().isDisabled()) {
            FineLoggerFactory.getLogger().warn(String.format("Adjust the node to disabled state because its upstream node has been disabled: %s", coordinateNode.getName()));
            coordinateNode.getNodeContent().setDisabled(true);
        }

        List<IDataFlowLine> subLines = lines.stream().filter(r -> r.getFrom().equals(id)).collect(Collectors.toList());
        subLines.forEach(line -> {
            ICoordinateDataFlowNode toNode = componentMap.get(line.getTo());
            dfsHandleDisabledDataflowNode(coordinateNodes, lines, componentMap, toNode, visited);
        });
        visited[index] = true;
    }
}
