/*
 * One operator node within a chained stream task. Its id and configuration are fixed at
 * construction; its head and tail flags and its neighbour ids are set later. The flags start false
 * and both id lists start null until their setters run, so anything that reads them before wiring
 * must handle null. The lists are stored and returned as given.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

import com.fr.dp.util.Configuration;

import java.util.List;

public class ConfigStreamOperatorChainNode implements StreamOperatorChainNode {
    private final String operatorId;
    private final Configuration configuration;

    private boolean isHeadNode;
    private boolean isTailNode;
    /**
     * Ids of the downstream nodes and, below, the upstream nodes; both are null until set.
     */
    private List<String> targetNodeIds;
    private List<String> sourceNodeIds;

    public ConfigStreamOperatorChainNode(String operatorId, Configuration configuration) {
        this.operatorId = operatorId;
        this.configuration = configuration;
    }

    @Override
    public String getOperatorId() {
        return this.operatorId;
    }

    @Override
    public boolean isChainOperatorHeadNode() {
        return this.isHeadNode;
    }

    @Override
    public boolean isChainOperatorTailNode() {
        return this.isTailNode;
    }

    @Override
    public List<String> getTargetNodeIds() {
        return targetNodeIds;
    }

    @Override
    public List<String> getSourceNodeIds() {
        return sourceNodeIds;
    }

    @Override
    public void setHeadNode(boolean isHeadNode) {
        this.isHeadNode = isHeadNode;
    }

    @Override
    public void setTailNode(boolean isTailNode) {
        this.isTailNode = isTailNode;
    }

    public void setTargetNodeIds(List<String> targetNodeIds) {
        this.targetNodeIds = targetNodeIds;
    }

    public void setSourceNodeIds(List<String> sourceNodeIds) {
        this.sourceNodeIds = sourceNodeIds;
    }

    @Override
    public Configuration getConfiguration() {
        return this.configuration;
    }
}
