/*
 * Adapts a StreamJobGraph to the StreamJobContainer lifecycle. Every operation throws
 * UnsupportedOperationException: start, the restart calls, close and the error-driven close. The
 * stored graph is not read by any method here.
 */
package com.fr.dp.etl.runtime.flink;

import com.fr.dp.etl.runtime.StreamJobContainer;
import com.fr.dp.etl.runtime.job.StreamJobResult;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;

public class FlinkStreamJobManagerRunner implements StreamJobContainer {
    private final StreamJobGraph jobGraph;

    public FlinkStreamJobManagerRunner(StreamJobGraph jobGraph) {
        this.jobGraph = jobGraph;
    }

    @Override
    public StreamJobResult start() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void try2Restart(Exception exception) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void retryStart(int retryCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void closeByRunningError(Exception exception, boolean enableRetry, int executeCount) {
        throw new UnsupportedOperationException();
    }
}
