/*
 * Turns each execution vertex of a job vertex into a one-input task by wiring the operators in its
 * chain together. For each vertex it finds the chain head and walks the next links to the tail.
 * Each operator before the tail gets an output that feeds the next operator and is then opened.
 * The tail gets an output that sends to the vertex's first record sender. The task is formed from
 * the head operator and a single input gate over the first record receiver. One coordinator
 * context is built in the constructor and shared by every task this builder creates.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContext;
import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinatorContextImpl;
import com.fr.dp.etl.common.exchanger.StreamMessageReceiver;
import com.fr.dp.etl.common.exchanger.StreamMessageSender;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.AbstractStreamOperator;
import com.fr.dp.etl.common.operators.OneInputStreamOperator;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.dp.env.StreamTaskRuntimeEnv;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionJobVertex;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.ExecutionVertex;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.StreamOperatorWrapper;
import com.fr.dp.etl.runtime.dp.tasks.OneInputStreamTask;
import com.fr.dp.etl.runtime.dp.tasks.StreamTask;
import com.fr.dp.etl.runtime.dp.tasks.builder.output.CollectStatisticsOutputBuilder;
import com.fr.dp.etl.runtime.dp.tasks.io.InputGate;
import com.fr.dp.etl.runtime.dp.tasks.io.SingleInputGate;
import com.fr.dp.etl.runtime.dp.transform.coordinator.CommonCoordinatorContext;
import com.fr.dp.exception.FineDPException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class OneInputStreamTaskBuilder implements StreamTaskBuilder {
    
    /**
     * Created once per builder, so every task built by this instance reports through the same
     * coordinator context.
     */
    private final CommonCoordinatorContext coordinatorContext;
    
    /**
     * Wraps outputs so record statistics reach the env's statistic collector, both inside a task
     * and between tasks.
     */
    private final CollectStatisticsOutputBuilder outputBuilder;
    
    
    public OneInputStreamTaskBuilder(StreamTaskRuntimeEnv env) {
        StreamOperatorCoordinatorContext context = new StreamOperatorCoordinatorContextImpl(env.getSubTaskGateway(),
                env.getTaskFailedListener(),
                env.getStreamLogProvider());
        this.coordinatorContext = new CommonCoordinatorContext(context);
        this.outputBuilder = new CollectStatisticsOutputBuilder(env.getStatisticInfoCollector());
    }
    
    @Override
    public List<StreamTask> buildTasks(ExecutionJobVertex executionJobVertex, TaskBuilderContext context) {
        ExecutionVertex[] taskVertices = executionJobVertex.getTaskVertices();
        // Sized to the vertex count because exactly one task is added per vertex.
        List<StreamTask> tasks = new ArrayList<>(taskVertices.length);
        try {
            for (ExecutionVertex vertex : taskVertices) {
                tasks.add(buildTask(vertex, context));
            }
            
            return tasks;
        } catch (Exception e) {
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_RUNTIME_ERROR, e);
        }
    }
    
    /**
     * Each call consumes exactly one id from the context.
     */
    private OneInputStreamTask buildTask(ExecutionVertex executionVertex, TaskBuilderContext context) throws Exception {
        List<StreamOperatorWrapper<Record>> wrappers = executionVertex.getOperatorWrappers();
        // findAny returns a single head; if several wrappers are flagged as head, which one is
        // used is not fixed.
        Optional<StreamOperatorWrapper<Record>> headerOperatorWrapperOptional = wrappers.stream().filter(StreamOperatorWrapper::isOperatorChainHead).findAny();
        if (!headerOperatorWrapperOptional.isPresent()) {
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_CONFIG_ERROR, "OperatorChain must have head operator");
        }
        
        StreamOperatorWrapper<Record> headerOperatorWrapper = headerOperatorWrapperOptional.get();
        StreamOperatorWrapper<Record> currentWrapper = headerOperatorWrapper;
        //设置operator内下游
        while (!currentWrapper.isOperatorChainTail()) {
            // The loop ends only when a wrapper flagged as tail is reached; a one-wrapper chain
            // whose head is also the tail skips the loop and goes straight to the between-task
            // output.
            StreamOperatorWrapper<Record> nextWrapper = currentWrapper.getNext();
            StreamOperator<Record> mainOperator = currentWrapper.getCurrentOperator();
            StreamOperator<Record> nextOperator = nextWrapper.getCurrentOperator();
    
            Output<Record> output = outputBuilder.buildOutPutInsideTask(mainOperator, nextOperator);
            ((AbstractStreamOperator) mainOperator).setOutput(output);
            // The output is set before open is called, so open runs with its downstream output
            // already in place.
            mainOperator.open();
    
            currentWrapper = nextWrapper;
        }
        
        //设置当前task的下游
        List<StreamMessageSender<StreamMessage>> recordSenders = executionVertex.getRecordSenders();
        // Only the first sender is used; an empty list throws IndexOutOfBoundsException here.
        StreamMessageSender<StreamMessage> recordSender = recordSenders.get(0);
        // After the loop currentWrapper is the tail, so only the last operator sends to the next
        // task.
        Output<Record> output = outputBuilder.buildOutPutBetweenTasks(currentWrapper.getCurrentOperator(), recordSender);
        ((AbstractStreamOperator) currentWrapper.getCurrentOperator()).setOutput(output);

        //设置Task
        List<StreamMessageReceiver<StreamMessage>> receivers = executionVertex.getRecordReceivers();
        //因为OneInputTask只有一个input端，取第一个receiver
        InputGate<StreamMessage> inputGate = new SingleInputGate(receivers.get(0));
        
        // The head operator must be a OneInputStreamOperator, otherwise the cast throws
        // ClassCastException.
        return new OneInputStreamTask(context.nextId(), (OneInputStreamOperator) headerOperatorWrapper.getCurrentOperator(), inputGate, coordinatorContext);
    }
    
    
}
