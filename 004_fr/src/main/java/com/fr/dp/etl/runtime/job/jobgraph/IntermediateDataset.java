/*
 * The output of one vertex, linking its producer to the edges that consume it. addConsumer
 * requires that each edge reads from this dataset, matched by id. It also requires that all
 * consumers share the broadcast mode fixed by the first edge.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑上的中间数据集，代表一个StreamJobVertex的输出。
 */
public class IntermediateDataset implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String datasetId;

    private final StreamJobVertex producer;

    private final List<StreamJobEdge> consumers = new ArrayList<>();

    private boolean isBroadcast;

    public IntermediateDataset(String datasetId, StreamJobVertex producer) {
        this.datasetId = datasetId;
        this.producer = producer;
    }

    public void addConsumer(StreamJobEdge edge) {
        // Ids are compared with StringUtils.equals; a mismatch throws IllegalStateException with
        // an empty message.
        Preconditions.checkState(StringUtils.equals(datasetId, edge.getSource().getDatasetId()), "");

        // Example: a first broadcast edge sets isBroadcast to true. A later non-broadcast edge
        // then fails the check below and is not added.
        if (consumers.isEmpty()) {
            isBroadcast = edge.isBroadcast();
        } else {
            Preconditions.checkState(isBroadcast == edge.isBroadcast(), "");
        }
        consumers.add(edge);
    }

    public String getDatasetId() {
        return datasetId;
    }

    public StreamJobVertex getProducer() {
        return producer;
    }

    public List<StreamJobEdge> getConsumers() {
        return consumers;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

}
