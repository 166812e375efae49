/*
 * A vertex of the job graph: one task with its id, task mode, parallelism and broadcast choice. It
 * also holds an ordered chain of operator nodes, its incoming edges and the dataset it produces.
 * Operators and inputs only grow, through addOperatorNode and addInputEdge, and keep insertion
 * order. The output dataset is null until setOutputDataset runs.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

import com.fr.dp.etl.runtime.core.constants.StreamTaskMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StreamJobVertex {

    private final String id;

    private final StreamTaskMode taskMode;

    /**
     * A LinkedList that keeps operator nodes in the order they were chained.
     */
    private final List<StreamOperatorChainNode> operators = new LinkedList<>();

    private final List<StreamJobEdge> inputs = new ArrayList<>();

    /**
     * true时，输出分发数据会采用广播方式
     */
    private final boolean isBroadcast;

    /**
     * Besides the output dataset, parallelism is the only setting that can change after
     * construction; no range is checked.
     */
    private int parallelism;

    private IntermediateDataset outputDataset;

    public StreamJobVertex(String vertexId, boolean isBroadcast, int parallelism, StreamTaskMode type) {
        this.id = vertexId;
        this.parallelism = parallelism;
        this.isBroadcast = isBroadcast;
        this.taskMode = type;
    }

    public String getId() {
        return id;
    }

    public List<StreamOperatorChainNode> getOperators() {
        return operators;
    }

    public List<StreamJobEdge> getInputs() {
        return inputs;
    }

    public void setParallelism(int parallelism) {
        this.parallelism = parallelism;
    }

    public int getParallelism() {
        return parallelism;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    public IntermediateDataset getOutputDataset() {
        return outputDataset;
    }

    public void setOutputDataset(IntermediateDataset outputDataset) {
        this.outputDataset = outputDataset;
    }

    public void addOperatorNode(StreamOperatorChainNode chainNode) {
        operators.add(chainNode);
    }

    public void addInputEdge(StreamJobEdge jobEdge) {
        inputs.add(jobEdge);
    }

    public StreamTaskMode getTaskMode() {
        return this.taskMode;
    }
}
