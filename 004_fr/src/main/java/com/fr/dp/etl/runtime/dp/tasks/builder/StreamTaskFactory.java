/*
 * Picks a builder for every job vertex of an execution graph according to the vertex's task mode,
 * and gathers all the built tasks into one list.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.etl.runtime.core.constants.StreamTaskMode;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeEnv;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionJobVertex;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.StreamExecutionGraph;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;

import java.util.List;
import java.util.stream.Collectors;

public class StreamTaskFactory {
    
    /**
     * Tasks from all vertices are flattened in the map's value order; sharing one context keeps
     * ids distinct across vertices.
     */
    public static List<StreamTask> build(StreamExecutionGraph executionGraph, StreamTaskRuntimeEnv env, TaskBuilderContext context) {
        return executionGraph.getJobVertexMap().values()
                .stream()
                .flatMap(executionJobVertex -> build(executionJobVertex, env, context).stream())
                .collect(Collectors.toList());
        
    }
    
    public static List<? extends StreamTask> build(ExecutionJobVertex executionJobVertex, StreamTaskRuntimeEnv env, TaskBuilderContext context) {
        StreamTaskMode mode = executionJobVertex.getTaskMode();
        // A new builder, and with it new coordinator contexts, is created for every job vertex.
        StreamTaskBuilder builder = chooseBuilder(mode, env);
        return builder.buildTasks(executionJobVertex, context);
    }
    
    
    public static StreamTaskBuilder chooseBuilder(StreamTaskMode mode, StreamTaskRuntimeEnv env) {
        switch (mode) {
            case Sink:
                return new SinkStreamTaskBuilder(env);
            case Source:
                return new SourceStreamTaskBuilder<>(env);
            // Every mode other than Sink or Source uses the one-input builder; a null mode makes
            // the switch throw NullPointerException.
            default:
                return new OneInputStreamTaskBuilder(env);
        }
    }
}
