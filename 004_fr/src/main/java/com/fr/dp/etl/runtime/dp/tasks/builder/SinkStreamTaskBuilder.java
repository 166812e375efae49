/*
 * Builds the two tasks for a sink job vertex. The first is a coordinator task around a
 * StreamSinkCoordinator; the second is a sink task that passes records from an input gate to an
 * async sink operator. Both share one sink coordinator context built in the constructor. That
 * context adds the dirty-data and statistics collectors to the subtask gateway, failure listener
 * and log provider. Each task is registered with the runtime env as soon as it is built.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.SinkOutput;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContext;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContextImpl;
import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.AsyncSinkOperator;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeEnv;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionJobVertex;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;
import com.fr.dp.etl.runtime.dp.sink.coordinator.SinkCoordinatorContext;
import com.fr.dp.etl.runtime.dp.sink.coordinator.StreamSinkCoordinator;
import com.fr.dp.etl.runtime.dp.tasks.SinkCoordinatorTask;
import com.fr.dp.etl.runtime.dp.tasks.SinkStreamTask;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;
import com.fr.dp.etl.runtime.dp.tasks.io.InputGate;
import com.fr.dp.etl.runtime.dp.tasks.io.SingleInputGate;
import com.fr.third.guava.collect.ImmutableList;

import java.util.List;

public class SinkStreamTaskBuilder implements StreamTaskBuilder {

    private final StreamTaskRuntimeEnv env;

    /**
     * Shared by the coordinator task, the sink task and the sink output, so all three report
     * through the same collectors.
     */
    private final SinkCoordinatorContext coordinatorContext;


    public SinkStreamTaskBuilder(StreamTaskRuntimeEnv env) {
        this.env = env;
        StreamOperatorCoordinatorContext coordinatorContext = new StreamOperatorCoordinatorContextImpl(env.getSubTaskGateway(),
                env.getTaskFailedListener(),
                env.getStreamLogProvider());
        this.coordinatorContext = new SinkCoordinatorContext(coordinatorContext, env.getDirtyDataCollector(), env.getStatisticInfoCollector());
    }

    @Override
    public List<StreamTask> buildTasks(ExecutionJobVertex executionJobVertex, TaskBuilderContext context) {
        // Only the job vertex's first wrapper is read, and its operator must be an
        // AsyncSinkOperator or the cast fails.
        StreamOperatorWrapper<Record> operator = (StreamOperatorWrapper) executionJobVertex.getOperatorWrappers().get(0);

        AsyncSinkOperator sinkOperator = (AsyncSinkOperator) operator.getCurrentOperator();
        // Only the first task vertex and its first receiver are used, so one sink task is built
        // however many vertices exist.
        List<StreamMessageReceiver<StreamMessage>> receivers = executionJobVertex.getTaskVertices()[0].getRecordReceivers();
        InputGate<StreamMessage> inputGate = new SingleInputGate(receivers.get(0));
        // Java evaluates arguments left to right, so the coordinator takes its id first; with a
        // fresh context the coordinator gets 1 and the sink task gets 2.
        return ImmutableList.of(buildCoordinateTask(context), buildSinkTask(sinkOperator, inputGate, context));
    }

    private StreamTask buildSinkTask(AsyncSinkOperator sinkOperator, InputGate<StreamMessage> inputGate, TaskBuilderContext context) {
        // The output sends to the sink operator itself together with the shared context, rather
        // than to another task.
        SinkOutput sinkOutput = new SinkOutput(sinkOperator, coordinatorContext);
        SinkStreamTask sinkStreamTask = new SinkStreamTask(context.nextId(),
                sinkOperator,
                inputGate, coordinatorContext, sinkOutput);

        // Registration happens here, so a task is known to the env before buildTasks returns the
        // list.
        env.registerTask(sinkStreamTask);
        return sinkStreamTask;
    }

    private StreamTask buildCoordinateTask(TaskBuilderContext context) {
        SinkCoordinatorTask coordinateTask = new SinkCoordinatorTask(context.nextId(), new StreamSinkCoordinator(coordinatorContext));
        env.registerTask(coordinateTask);
        return coordinateTask;
    }
}
