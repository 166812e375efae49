/*
 * Thin front for StreamTaskExecutor: construction builds the tasks and their threads, start
 * initializes and launches them, and close shuts each task down.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.StreamExecutionGraph;

public class StreamTaskManager {

    private final StreamTaskExecutor executor;

    public StreamTaskManager(StreamExecutionGraph executionGraph, StreamTaskRuntimeContext context){
        this.executor = new StreamTaskExecutor(executionGraph, context);
    }

    public void start(){
        executor.doStart();
    }

    public void close(){
        executor.close();
    }

}
