/*
 * Consumes messages from an input gate and writes them through an output backed by an asynchronous
 * sink operator. init gives the operator a context built on the sink coordinator context and opens
 * it. invoke then loops, sending DATA messages to collect and MARK messages to processEvent, until
 * running is cleared or the thread is interrupted. The operator can be closed from both invoke's
 * finally block and close, so an atomic flag makes sure it is closed at most once.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessageType;
import com.fr.dp.etl.common.operators.AsyncSinkOperator;
import com.fr.dp.etl.common.operators.context.SinkOperatorContext;
import com.fr.dp.etl.runtime.dp.sink.coordinator.SinkCoordinatorContext;
import com.fr.dp.etl.runtime.dp.tasks.io.InputGate;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SinkStreamTask<RowData> extends OperatorTask<RowData>{

    private final AsyncSinkOperator sinkOperator;

    private final InputGate<StreamMessage> inputGate;

    private final SinkCoordinatorContext context;

    private final Output<RowData> output;

    /**
     * Set by the first closeOperator call; compareAndSet stops a concurrent close and the end of
     * invoke from both closing the sink.
     */
    private final AtomicBoolean operatorClosed = new AtomicBoolean(false);

    /**
     * Tells close whether invoke has started; once it has, invoke's finally block is responsible
     * for closing the operator.
     */
    private volatile boolean invoked = false;


    public SinkStreamTask(int taskId,
                          AsyncSinkOperator sinkOperator,
                          InputGate<StreamMessage> inputGate,
                          SinkCoordinatorContext context,
                          Output<RowData> output) {
        super(taskId);
        this.sinkOperator = sinkOperator;
        this.inputGate = inputGate;
        this.context = context;
        this.output = output;
    }

    @Override
    public StreamTaskType getTaskType() {
        return StreamTaskType.SINK;
    }

    @Override
    protected void init() throws Exception {
        sinkOperator.init(new SinkOperatorContext(context));
        sinkOperator.open();
    }

    @Override
    public void invoke() {
        invoked = true;
        try {
            while (running && !Thread.interrupted()) {
                try {
                    // An empty result is skipped and the loop goes back to checking running and
                    // the interrupt flag.
                    StreamMessage message = inputGate.getNext().orElse(null);
                    if(null == message){
                        continue;
                    }
                    if(message.getMessageType() == StreamMessageType.DATA){
                        output.collect((StreamRecord<RowData>) message);
                    } else if(message.getMessageType() == StreamMessageType.MARK){
                        output.processEvent((StreamMarkMessage)message);
                    }
                } catch (Exception e){
                    DPLogger.getLogger().error(e.getMessage(), e);
                    // Rethrows after logging so the outer handler reports the error to the context
                    // and the loop ends; messages of any other type are ignored.
                    ExceptionUtils.rethrow(e);
                }

            }
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            this.context.onTaskError(exception);
        } finally {
            try {
                closeOperator();
            } catch (Exception e){
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        try {
            DPLogger.getLogger().info(String.format("Shutting down the stream computing task[%s]", getTaskName()));
            running = false;
            // If invoke never ran, no finally block will close the operator, so close does it
            // here.
            if (!invoked) {
                closeOperator();
            }
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
        }

    }

    private void closeOperator() throws Exception {
        if (operatorClosed.compareAndSet(false, true)) {
            sinkOperator.close();
        }
    }
}
