/*
 * Builds a source coordinator task and a source task for a source job vertex. The source operator
 * comes from the job vertex's first wrapper. Its output, made by the statistics-collecting
 * builder, sends records to the first sender of the first task vertex and is handed to the source
 * task. The coordinator task wraps a StreamSourceCoordinator over the operator's source. Each task
 * gets its own new coordinator context built from the same env services and checkpoint handler,
 * and both tasks are registered with the env.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContextImpl;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.SourceOperator;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeEnv;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionJobVertex;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;
import com.fr.dp.etl.runtime.dp.source.coordinator.SourceCoordinatorContext;
import com.fr.dp.etl.runtime.dp.source.coordinator.StreamSourceCoordinator;
import com.fr.dp.etl.runtime.dp.tasks.SourceCoordinatorTask;
import com.fr.dp.etl.runtime.dp.tasks.SourceStreamTask;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;
import com.fr.dp.etl.runtime.dp.tasks.builder.output.CollectStatisticsOutputBuilder;
import com.fr.dp.etl.runtime.dp.tasks.builder.output.OutputBuilder;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;

public class SourceStreamTaskBuilder<Split extends StreamSourceSplit> implements StreamTaskBuilder {
    
    private final StreamTaskRuntimeEnv env;
    
    /**
     * Only used for the between-task output; sources have no in-task chain here.
     */
    private final OutputBuilder<Record> outputBuilder;
    
    
    public SourceStreamTaskBuilder(StreamTaskRuntimeEnv env) {
        this.env = env;
        this.outputBuilder = new CollectStatisticsOutputBuilder(env.getStatisticInfoCollector());
    }
    
    @Override
    public List<StreamTask> buildTasks(ExecutionJobVertex executionJobVertex, TaskBuilderContext context) {
        // Only the first wrapper is read; its operator must be a SourceOperator for the unchecked
        // cast to hold.
        StreamOperatorWrapper<Record> operator = (StreamOperatorWrapper) executionJobVertex.getOperatorWrappers().get(0);
        
        SourceOperator<Split> sourceOperator = (SourceOperator<Split>) operator.getCurrentOperator();
        
        // Only the first task vertex and its first sender are used; an empty sender list throws
        // IndexOutOfBoundsException.
        List<StreamMessageSender<StreamMessage>> recordSenders = executionJobVertex.getTaskVertices()[0].getRecordSenders();
        StreamMessageSender<StreamMessage> recordSender = recordSenders.get(0);
        
        Output<Record> output = outputBuilder.buildOutPutBetweenTasks(sourceOperator, recordSender);
        
        // Arguments are evaluated left to right, so with a fresh context the coordinator task gets
        // id 1 and the source task id 2.
        return ImmutableList.of(buildCoordinateTask(sourceOperator, context), buildSourceTask(sourceOperator, output, context));
    }
    
    private StreamTask buildSourceTask(SourceOperator<Split> sourceOperator, Output<Record> output, TaskBuilderContext context) {
        // A new coordinator context is built for this task alone, separate from the one given to
        // the coordinator task.
        SourceStreamTask<Split> sourceTask = new SourceStreamTask<>(context.nextId(),
                sourceOperator, output,
                new SourceCoordinatorContext<>(new StreamOperatorCoordinatorContextImpl(env.getSubTaskGateway(),
                        env.getTaskFailedListener(),
                        env.getStreamLogProvider()), env.getCheckpointHandler()));
        
        env.registerTask(sourceTask);
        return sourceTask;
    }
    
    
    private StreamTask buildCoordinateTask(SourceOperator<Split> sourceOperator, TaskBuilderContext context) {
        // The coordinator works on the operator's source rather than the operator, and gets its
        // own context over the same checkpoint handler.
        SourceCoordinatorTask<Split> task = new SourceCoordinatorTask<>(context.nextId(),
                new StreamSourceCoordinator<>(sourceOperator.getSource(),
                        new SourceCoordinatorContext<>(new StreamOperatorCoordinatorContextImpl(env.getSubTaskGateway(),
                                env.getTaskFailedListener(),
                                env.getStreamLogProvider()), env.getCheckpointHandler())));
        
        
        env.registerTask(task);
        return task;
    }
}
