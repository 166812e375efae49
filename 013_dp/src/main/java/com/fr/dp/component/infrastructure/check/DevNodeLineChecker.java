/*
 * Validates a data-flow graph of nodes and the lines between them, collecting every problem as a
 * ValidityResult instead of stopping at the first. Duplicate lines are checked against a map of
 * node id to name. Then DFTreeNode wrappers are linked by predecessor and successor sets. Three
 * checks run on them in order: cycle detection through DevCheckUtils, a relationship check each
 * node runs against its neighbours, and a rule that all writer nodes share one upstream node.
 */
package com.fr.dp.component.infrastructure.check;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DevNodeLineChecker {
    private static String getLocal(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }

    public static List<ValidityResult> check(List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        List<ValidityResult> validityResults = new ArrayList<>();

        // An empty list is reported but checking carries on, while a null list throws at the
        // stream call below.
        if (CollectionUtils.isEmpty(nodes)) {
            validityResults.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Component_Null_Content"));
        }
        // Collectors.toMap throws IllegalStateException on two nodes with the same id and
        // NullPointerException on a null name.
        validityResults.addAll(DevCheckUtils.checkDuplicateLines(nodes.stream().collect(Collectors.toMap(AbstractNode::getId, AbstractNode::getName)), lines));

        // Every check appends to the same list, so results come out in check order.
        List<DFTreeNode> treeNodes = buildTreeNodes(nodes, lines);
        // 1. checkLoop
        checkLoop(treeNodes, validityResults);
        // 2. checkRelationship
        checkRelationship(treeNodes, validityResults);
        // 3. checkWriter
        checkOutput(treeNodes, validityResults);
        return validityResults;
    }

    public static List<DFTreeNode> buildTreeNodes(List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        // Each id maps to a fresh wrapper in a HashMap.
        Map<String, DFTreeNode> treeMap = nodes.stream().collect(Collectors.toMap(AbstractNode::getId, DFTreeNode::new));
        // A line whose from or to id matches no node yields a null wrapper and a
        // NullPointerException. Because neighbours are sets, a repeated line adds no second edge.
        for (Line line : lines) {
            DFTreeNode from = treeMap.get(line.getFrom());
            DFTreeNode to = treeMap.get(line.getTo());
            from.addNext(to);
            to.addPrevious(from);
        }
        // List order follows HashMap iteration, not the input order. Later checks index into this
        // same list.
        return new ArrayList<>(treeMap.values());
    }

    private static void checkLoop(List<DFTreeNode> treeNodes, List<ValidityResult> validityResults) {
        // build check structure
        Integer[] inDegree = treeNodes.stream().map(treeNode -> treeNode.getPreNodes().size()).toArray(Integer[]::new);
        // Adjacency is held as index arrays. For a list [A,B,C] with edges A->B and A->C, row 0
        // holds 1 and 2 in set order, and rows 1 and 2 are empty. indexOf scans the list, so
        // building takes quadratic time in the node count.
        Integer[][] graph = treeNodes.stream().map(treeNode -> treeNode.getNextNodes().stream().map(treeNodes::indexOf).toArray(Integer[]::new)).toArray(Integer[][]::new);
        DevCheckUtils.checkLoop(graph, inDegree, validityResults);
    }

    private static void checkRelationship(List<DFTreeNode> treeNodes, List<ValidityResult> validityResults) {
        // 针对每个节点逐个检测
        treeNodes.forEach(treeNode -> {
            // Each node judges itself against its direct predecessors and successors and adds any
            // problems to the shared list.
            treeNode.getNode().checkRelationship(treeNode.getPreNodes().stream().map(DFTreeNode::getNode).collect(Collectors.toList()),
                    treeNode.getNextNodes().stream().map(DFTreeNode::getNode).collect(Collectors.toList()),
                    validityResults);
        });
    }

    private static void checkOutput(List<DFTreeNode> treeNodes, List<ValidityResult> results) {
        // 检查输出组件
        List<DFTreeNode> outputNodes = treeNodes.stream().filter(node -> isOutput(node.getNode())).collect(Collectors.toList());
        // Zero or one writer passes with no further check.
        if (outputNodes.size() > 1) {
            // 如果输出组件个数大于1，需要检查输出节点的先导节点是否相同
            Set<DFTreeNode> writerPreNodes = outputNodes.stream().flatMap(node -> node.getPreNodes().stream()).collect(Collectors.toSet());
            if (writerPreNodes.size() != 1) {
                results.add(ValidityResult.of(false, getLocal("FDL_DataDev_Component_Writer_Different_Source")));
            }
        }
    }

    private static boolean isOutput(DataFlowNode component) {
        return component.pluginType() == PluginType.WRITER;
    }

    /**
     * Graph vertex wrapping a DataFlowNode with its direct neighbours. It keeps Object's identity
     * equality, so set membership is per wrapper instance.
     */
    public static class DFTreeNode {
        Set<DFTreeNode> preNodes;
        DataFlowNode node;
        Set<DFTreeNode> nextNodes;

        public DFTreeNode(DataFlowNode node) {
            this.preNodes = new HashSet<>();
            this.node = node;
            this.nextNodes = new HashSet<>();
        }

        public Set<DFTreeNode> getPreNodes() {
            return preNodes;
        }

        public DataFlowNode getNode() {
            return node;
        }

        public Set<DFTreeNode> getNextNodes() {
            return nextNodes;
        }

        public void addPrevious(DFTreeNode treeNode) {
            this.preNodes.add(treeNode);
        }

        public void addNext(DFTreeNode treeNode) {
            this.nextNodes.add(treeNode);
        }
    }
}
