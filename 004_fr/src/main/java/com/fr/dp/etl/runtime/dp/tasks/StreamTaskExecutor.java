/*
 * Builds and runs all tasks of one execution graph. The constructor gets the tasks from
 * StreamTaskFactory and gives each its own thread, named from the graph id, task type and task id.
 * It sorts those threads into coordinator and common lists. doStart must follow construction: it
 * initializes every task first and only then starts the coordinator threads ahead of the others.
 * close closes each task in turn, logging failures so that one failing close does not skip the
 * rest.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.dp.env.SimpleInMemoryStreamRuntimeEnv;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeContext;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeEnv;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.StreamExecutionGraph;
import com.fr.dp.etl.runtime.dp.tasks.builder.StreamTaskFactory;
import com.fr.dp.etl.runtime.dp.tasks.builder.TaskBuilderContext;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.util.ArrayList;
import java.util.List;

public class StreamTaskExecutor {

    private final String workId;

    private final List<StreamTask> streamTasks;
    private final List<Thread> coordinatorTaskThreads;
    private final List<Thread> commonTaskThreads;


    public StreamTaskExecutor(StreamExecutionGraph executionGraph, StreamTaskRuntimeContext runtimeContext){
        this.workId = executionGraph.getId();
        this.streamTasks = new ArrayList<>();
        StreamTaskRuntimeEnv env = new SimpleInMemoryStreamRuntimeEnv(runtimeContext);
        TaskBuilderContext context = new TaskBuilderContext();
        streamTasks.addAll(StreamTaskFactory.build(executionGraph, env, context));

        this.coordinatorTaskThreads = new ArrayList<>();
        this.commonTaskThreads = new ArrayList<>();


        for(StreamTask streamTask : streamTasks){
            StreamTaskRunnable runnable = new StreamTaskRunnable(streamTask);
            Thread taskThread = new Thread(runnable);
            String taskName = getStreamTaskThreadName(workId, streamTask.getTaskId(), streamTask.getTaskType());
            taskThread.setName(taskName);
            streamTask.setTaskName(taskName);
            // Coordinator tasks are kept apart so doStart can start their threads before any
            // source, sink or transform thread.
            if(streamTask.getTaskType() == StreamTaskType.SOURCE_COORDINATOR
                    || streamTask.getTaskType() == StreamTaskType.SINK_COORDINATOR){
                coordinatorTaskThreads.add(taskThread);
            } else {
                commonTaskThreads.add(taskThread);
            }
        }

    }

    public void doStart(){
        try {
            for(StreamTask streamTask : streamTasks){
                // If any init throws, no thread has been started yet, and the error is rethrown as
                // a JOB_START_ERROR exception.
                streamTask.init();
            }
            coordinatorTaskThreads.forEach(Thread::start);
            commonTaskThreads.forEach(Thread::start);

        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(StreamErrorCode.JOB_START_ERROR, e);
        }
    }

    public void close(){
        for(StreamTaskInvokable invokable : streamTasks){
            try {
                invokable.close();
            } catch (Exception e){
                DPLogger.getLogger().error(String.format("Stream processing task closure exception, %s", e.getMessage()), e);
            }
        }
    }


    public static String getStreamTaskThreadName(String workId, int taskId, StreamTaskType type){
        // For example, work id w1, type SOURCE and task id 3 give streamTask[w1]-SOURCE-3.
        return String.format("streamTask[%s]-%s-%s", workId, type.name(), taskId);
    }
}
