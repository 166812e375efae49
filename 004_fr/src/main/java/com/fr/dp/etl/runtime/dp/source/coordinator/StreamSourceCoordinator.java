/*
 * Coordinates a stream source's readers. init creates the split enumerator, and
 * handleOperatorEvent serves split requests and records each requesting task id. start schedules a
 * job every five seconds after a five-second delay. Once any task has requested a split, each run
 * sends a checkpoint mark with a fresh random id to each recorded task, then a status-persist
 * event with another id to the source task type. Completion and checkpoint events from the sink
 * side are forwarded to the source readers, and close cancels the job and shuts down its single
 * thread.
 */
package com.fr.dp.etl.runtime.dp.source.coordinator;

import com.fr.dp.etl.common.coordinator.StreamOperatorCoordinator;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.datasource.source.StreamSource;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.datasource.source.StreamSourceSplitEnumerator;
import com.fr.dp.etl.datasource.source.event.AddCheckpointMarkEvent;
import com.fr.dp.etl.runtime.dp.source.event.RequestSplitEvent;
import com.fr.dp.etl.runtime.dp.source.event.TriggerStatusPersistEvent;
import com.fr.dp.log.DPLogger;
import com.fr.mq.impl.NamedThreadFactory;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StreamSourceCoordinator<Split extends StreamSourceSplit> implements StreamOperatorCoordinator {

    private final StreamSource<?, Split> source;
    private final SourceCoordinatorContext<Split> context;
    private StreamSourceSplitEnumerator<Split> enumerator;

    private final ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?> scheduledFuture;

    /**
     * Ids of tasks that have requested a split. The set is concurrent because the scheduler thread
     * reads it while incoming events add to it. Repeated requests from one task keep a single
     * entry.
     */
    private final Set<Integer> sourceTaskIds;


    public StreamSourceCoordinator(StreamSource<?, Split> source, SourceCoordinatorContext<Split> context) {
        this.source = source;
        this.context = context;
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("source-coordinator"));
        this.sourceTaskIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }


    @Override
    public void init() throws Exception {
        // Must run before handleOperatorEvent, which calls the enumerator without a null check.
        enumerator = source.createEnumerator(context);
    }

    @Override
    public synchronized void start() throws Exception {
        scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(this::runCoordinatorScheduleTask,
                5, 5, TimeUnit.SECONDS);
    }

    private void runCoordinatorScheduleTask() {
        try {
            if (atLeastOneSourceTaskStarted()) {
                // One mark id is shared by all tasks in this round.
                AddCheckpointMarkEvent addCheckpointMarkEvent = new AddCheckpointMarkEvent(UUID.randomUUID().toString());
                sourceTaskIds.forEach(taskId ->
                        context.sendEventToSourceReader(taskId, addCheckpointMarkEvent));
                context.sendEventToSourceReader(new TriggerStatusPersistEvent(UUID.randomUUID().toString()));
            }
        } catch (Exception exception) {
            // A thrown exception would stop later runs of the fixed-rate job, so it is reported
            // and logged here instead.
            context.onTaskRunningError(exception);
            DPLogger.getLogger().error(exception.getMessage(), exception);
        }

    }

    /**
     * 至少有一个source任务启动成功
     */
    private boolean atLeastOneSourceTaskStarted() {
        return !sourceTaskIds.isEmpty();
    }

    @Override
    public void handleOperatorEvent(StreamOperatorEvent event) throws Exception {
        switch (event.getType()) {
            case REQUEST_SPLIT:
                enumerator.handleSplitRequest(((RequestSplitEvent) event).getTaskId(), context);
                // The id is recorded after the enumerator call, so a failing request does not
                // enable checkpoint marks for that task.
                sourceTaskIds.add(((RequestSplitEvent) event).getTaskId());
                break;
            case FINISH_CHECKPOINT_MARK:
            case FINISH_HISTORY_LOAD:
            case UPDATE_SOURCE_CHECKPOINT:
                context.sendEventToSourceReader(event);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported event type: " + event.getType());
        }
    }


    @Override
    public synchronized void close() throws Exception {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

    }

}
