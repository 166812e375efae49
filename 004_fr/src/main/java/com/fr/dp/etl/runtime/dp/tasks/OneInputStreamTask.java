/*
 * Runs a transform stage. init builds an AutoTransformOneInputProcessor that reads stream messages
 * from the input gate and hands them to a ChainingOutput wrapping the main operator. invoke then
 * keeps pulling input on the task's own thread. The running flag inherited from OperatorTask is
 * shared between invoke and close: close clears it so the loop exits at its next check, then
 * closes the operator. init must run before invoke, because the processor field is null until init
 * sets it.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.ChainingOutput;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.operators.OneInputStreamOperator;
import com.fr.dp.etl.runtime.dp.tasks.io.AutoTransformOneInputProcessor;
import com.fr.dp.etl.runtime.dp.tasks.io.InputGate;
import com.fr.dp.etl.runtime.dp.transform.coordinator.CommonCoordinatorContext;
import com.fr.dp.log.DPLogger;

import java.io.IOException;

public class OneInputStreamTask extends OperatorTask<Record> {

    protected OneInputStreamOperator<Record, Record> mainOperator;
    protected InputGate<StreamMessage> input;
    protected CommonCoordinatorContext runtimeContext;

    public OneInputStreamTask(int taskId,
                              OneInputStreamOperator<Record, Record> mainOperator,
                              InputGate<StreamMessage> input,
                              CommonCoordinatorContext runtimeContext) {
        super(taskId);
        this.mainOperator = mainOperator;
        this.input = input;
        this.runtimeContext = runtimeContext;
    }

    @Override
    public StreamTaskType getTaskType() {
        return StreamTaskType.TRANSFORM;
    }

    @Override
    protected void init() throws Exception {
        this.inputProcessor = new AutoTransformOneInputProcessor<>(input, createOutput());
    }

    private Output<Record> createOutput() {
        return new ChainingOutput(mainOperator);
    }

    @Override
    public void invoke() throws Exception {
        try {
            // Any exception ends the loop. It is logged and reported to the coordinator context
            // rather than rethrown, so StreamTaskRunnable sees a normal return.
            while (running && !Thread.interrupted()) {
                inputProcessor.processInput();
            }
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            this.runtimeContext.onTaskRunningError(exception);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            DPLogger.getLogger().info(String.format("Shutting down the stream computing task[%s]", getTaskName()));
            running = false;
            mainOperator.close();

        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
