/*
 * A directed link from a producer's dataset to a consuming vertex. Its broadcast flag must match
 * the dataset's other consumers when IntermediateDataset.addConsumer adds it.
 */
package com.fr.dp.etl.runtime.job.jobgraph;

public class StreamJobEdge {

    private final IntermediateDataset source;

    private final StreamJobVertex target;

    private final boolean isBroadcast;

    public StreamJobEdge(IntermediateDataset source, StreamJobVertex target, boolean isBroadcast) {
        this.source = source;
        this.target = target;
        this.isBroadcast = isBroadcast;
    }

    public IntermediateDataset getSource() {
        return source;
    }

    public StreamJobVertex getTarget() {
        return target;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }
}
