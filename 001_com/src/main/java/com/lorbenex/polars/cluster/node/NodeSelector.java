/*
 * Describes a node lookup request: which role of node to pick, the conditions that filter
 * candidates, and how many nodes may be returned. The constructor is private, so instances come
 * from the static factories; the preset ones supply at most one condition, while create accepts
 * any caller-built list. Once a node has been chosen, its details can be recorded with
 * setFinalUsedNodeInfo and read back through getNodeDetailInfo as an Optional.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeSelector {

    private static final Logger LOGGER = LoggerFactory.getLogger(NodeSelector.class);

    /**
     * Master,Meta,Worker
     */
    private NodeType nodeType;

    /**
     * 最多返回node个数
     */
    private int maxNodeCount;

    /**
     * selectConditions
     */
    private List<NodeSelectorCondition> nodeSelectorConditions;

    /**
     * Null until setFinalUsedNodeInfo is called; getNodeDetailInfo turns that null into an empty
     * Optional.
     */
    private NodeDetailInfo finalUsedNodeDetailInfo;

    private NodeSelector(NodeType nodeType, List<NodeSelectorCondition> nodeSelectorConditions, int maxNodeCount) {
        this.nodeType = nodeType;
        this.nodeSelectorConditions = nodeSelectorConditions;
        this.maxNodeCount = maxNodeCount;
    }

    /**
     * Defaults maxNodeCount to 1, so callers get a single-node selector unless they use the
     * three-argument overload.
     */
    public static NodeSelector create(NodeType nodeType, List<NodeSelectorCondition> nodeSelectorConditions) {
        return create(nodeType, nodeSelectorConditions, 1);
    }

    public static NodeSelector create(NodeType nodeType, List<NodeSelectorCondition> nodeSelectorConditions, int maxNodeCount) {
        return new NodeSelector(nodeType, nodeSelectorConditions, maxNodeCount);
    }

    public static NodeSelector createWorkerTransactionSelector(String tableSpace, long transactionId) {
        return createWorkerTransactionSelector(tableSpace, transactionId, 1);
    }

    public static NodeSelector createWorkerTransactionSelector(String tableSpace, long transactionId, int maxNodeCount) {
        return create(NodeType.Worker, ImmutableList.of(new NodeTransactionSelectorCondition(transactionId, tableSpace)), maxNodeCount);
    }

    public static NodeSelector createWorkerAnySelector() {
        return createWorkerAnySelector(1);
    }

    public static NodeSelector createWorkerAnySelector(int maxNodeCount) {
        return new NodeSelector(NodeType.Worker, ImmutableList.of(new NodeAnySelectorCondition()), maxNodeCount);
    }

    public static NodeSelector createWorkerAllSelector() {
        // Integer.MAX_VALUE leaves the node count effectively unbounded, so all matching workers
        // may be returned; the data-lake and native-engine factories use the same value.
        return new NodeSelector(NodeType.Worker, ImmutableList.of(new NodeAllSelectorCondition()), Integer.MAX_VALUE);
    }

    public static NodeSelector createMasterSelector() {
        // Master lookups are fixed to one node with the Any condition.
        return new NodeSelector(NodeType.Master, ImmutableList.of(new NodeAnySelectorCondition()), 1);
    }

    public static NodeSelector createWorkerMissingSelector(int maxNodeCount) {
        // The condition list is empty here, and the caller must pass maxNodeCount because this
        // factory has no one-node default.
        return new NodeSelector(NodeType.Worker, ImmutableList.of(), maxNodeCount);
    }

    public static NodeSelector createWorkerIdSelector(String nodeId) {
        return create(NodeType.Worker, ImmutableList.of(new NodeIdSelectorCondition(nodeId)), 1);
    }

    public static NodeSelector createDataLakeWorkerSelector() {
        return new NodeSelector(NodeType.Worker, ImmutableList.of(new NodeDataLakeSelectorCondition()), Integer.MAX_VALUE);
    }

    public static NodeSelector createNativeEngineWorkerSelector() {
        return new NodeSelector(NodeType.Worker, ImmutableList.of(new NodeNativeEngineSelectorCondition()), Integer.MAX_VALUE);
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public List<NodeSelectorCondition> getNodeSelectorConditions() {
        return nodeSelectorConditions;
    }

    /**
     * Overwrites any earlier value; passing null clears it, after which getNodeDetailInfo reports
     * empty.
     */
    public void setFinalUsedNodeInfo(NodeDetailInfo finalUsedNodeDetailInfo) {
        this.finalUsedNodeDetailInfo = finalUsedNodeDetailInfo;
    }

    public Optional<NodeDetailInfo> getNodeDetailInfo() {
        return Optional.ofNullable(finalUsedNodeDetailInfo);
    }

    public enum NodeType {
        /**
         * 集群管理
         */
        Master,
        /**
         * 元数据管理
         */
        Meta,
        /**
         * 数据处理
         */
        Worker
    }
}
