/*
 * Reads data from a source operator and pushes it into the given output. init hands the operator
 * that output and a context tied to the source coordinator, sends a split request carrying this
 * task's id, and opens the operator. invoke then calls emitData repeatedly until the source
 * reports no more data or a reader error, running is cleared, or the thread is interrupted. The
 * operator is closed in invoke's finally block and also in close, and close also closes the
 * output.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.common.operators.SourceOperator;
import com.fr.dp.etl.common.operators.context.SourceOperatorContext;
import com.fr.dp.etl.datasource.source.SourceDataStatus;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.dp.source.coordinator.SourceCoordinatorContext;
import com.fr.dp.etl.runtime.dp.source.event.RequestSplitEvent;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;

import java.io.IOException;

public class SourceStreamTask<Split extends StreamSourceSplit> extends OperatorTask<Record> {

    private final SourceOperator<Split> sourceOperator;

    private final Output<Record> output;

    private final SourceCoordinatorContext<Split> context;


    public SourceStreamTask(int taskId,
                            SourceOperator<Split> sourceOperator,
                            Output<Record> output,
                            SourceCoordinatorContext<Split> context) {
        super(taskId);
        this.sourceOperator = sourceOperator;
        this.output = output;
        this.context = context;
    }

    @Override
    public StreamTaskType getTaskType() {
        return StreamTaskType.SOURCE;
    }

    @Override
    protected void init() throws Exception {
        this.sourceOperator.init(output, new SourceOperatorContext(context));
        // Sent during init, which StreamTaskExecutor runs for every task before starting any task
        // thread.
        this.context.sendEventToCoordinator(new RequestSplitEvent(getTaskId()));
        this.sourceOperator.open();
    }

    @Override
    public void invoke() {
        try {
            while (running && !Thread.interrupted()) {
                SourceDataStatus status = this.sourceOperator.emitData();
                // NO_MORE_DATA ends the loop normally with no error reported; any status other
                // than this and READER_ERROR just continues the loop.
                if(status == SourceDataStatus.NO_MORE_DATA){
                    break;
                }
                if(status == SourceDataStatus.READER_ERROR){
                    // A reader error is turned into an exception so the catch below logs it and
                    // reports it through onTaskRunningError.
                    throw FineDPException.asException(StreamErrorCode.STREAM_ETL_RUNTIME_ERROR, I18nUtil.getLocText("Dec-Fdl_Stream_Reader_Error"));
                }
            }
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            // The error is reported to the context rather than rethrown, so the thread's runnable
            // ends normally.
            this.context.onTaskRunningError(exception);
        } finally {
            try {
                this.sourceOperator.close();
            } catch (Exception e){
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }


    @Override
    public void dispatchOperatorEvent(StreamOperatorEvent event) {
        try {
            this.sourceOperator.handleOperatorEvent(event);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Source Task handle event type:[%s] failed", event.getType()), e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            DPLogger.getLogger().info(String.format("Shutting down the stream computing task[%s]", getTaskName()));
            running = false;
            sourceOperator.close();
            output.close();
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
