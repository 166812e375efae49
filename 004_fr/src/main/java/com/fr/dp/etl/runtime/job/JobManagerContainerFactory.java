/*
 * Builds the execution container for a stream job graph after picking an engine for it.
 */
package com.fr.dp.etl.runtime.job;

import com.fr.dp.etl.runtime.StreamJobContainer;
import com.fr.dp.etl.runtime.dp.DPStreamJobContainer;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.flink.FlinkStreamJobManagerRunner;
import com.fr.dp.etl.runtime.job.jobgraph.StreamJobGraph;

public class JobManagerContainerFactory {

    public static StreamJobContainer create(StreamJobGraph jobGraph, StreamTaskRuntimeContext runtimeContext) {
        // chooseEngine returns FDL for any graph, so create always returns a DPStreamJobContainer
        // built from the graph and the runtime context.
        return StreamEngineType.FDL == chooseEngine(jobGraph)
                ? new DPStreamJobContainer(jobGraph, runtimeContext) : new FlinkStreamJobManagerRunner(jobGraph);
    }

    public static StreamEngineType chooseEngine(StreamJobGraph jobGraph) {
        return StreamEngineType.FDL;
    }
}
