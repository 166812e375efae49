/*
 * Forwards lake commit events to external write-commit callbacks. The bus handlers only hand
 * events to an EventCollector, whose handler submit2Outer runs on a single executor thread set up
 * in start0, so callbacks run off the publishing thread. Each writer commit, whether sent directly
 * or nested in a transaction event, becomes a callback message. The message is checked by the
 * filter and then passed to every registered callback in list order.
 */
package com.lorbenex.polars.lake.event.subscribe;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.EventCollector;
import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.lake.LakeCommitTxnEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeWriterCommitInfo;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.lake.callback.PolarsLakeWriteCommitCallBack;
import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;
import com.lorbenex.polars.lake.callback.impl.CallBackMessageFilter;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.eventbus.Subscribe;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LakeDataChange4OuterSubscribe extends BaseCloseable implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeDataChange4OuterSubscribe.class);
    private final EventCollector eventEventCollector;
    private final String name;
    private final String eventCollectorName;
    private final List<PolarsLakeWriteCommitCallBack> polarsLakeWriteCommitCallBacks;
    private final CallBackMessageFilter callBackMessageFilter;
    private ExecutorService runner;
    private Future future;
    public LakeDataChange4OuterSubscribe(String name, int capacity, List<PolarsLakeWriteCommitCallBack> polarsLakeWriteCommitCallBacks, CallBackMessageFilter callBackMessageFilter) {
        this.name = name;
        // Derived from the subscriber name, e.g. name "lake" gives "lake_collector"; it also names
        // the executor obtained in start0.
        this.eventCollectorName = name + "_" + "collector";
        this.polarsLakeWriteCommitCallBacks = polarsLakeWriteCommitCallBacks;
        this.callBackMessageFilter = callBackMessageFilter;
        // Binds submit2Outer as the handler for collected events; capacity is passed straight to
        // the collector.
        this.eventEventCollector = new EventCollector(eventCollectorName, this::submit2Outer, capacity);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void start0() {
        // The collector is started before it is submitted to its single-thread executor, which
        // then runs it. The executor is registered with closer, so closing this subscriber shuts
        // it down.
        eventEventCollector.start();
        runner = ExecutorManager.INSTANCE.applySingle(eventCollectorName);
        future = runner.submit(eventEventCollector);
        closer.register(() -> {
            Utils.closeExecutorService(runner);
        });
    }

    @Override
    @Subscribe
    public void handle(LakeCommitTxnEvent event) {
        // When collect returns false the event is dropped after logging; nothing retries it.
        if(!eventEventCollector.collect(event, 5)) {
            LOGGER.error("{} collect event failed, event : {}", getName(),event.toString());
        }
    }

    @Override
    @Subscribe
    public void handle(LakeWriterCommitEvent event) {
        // Uses the same drop-on-failure rule as the transaction handler.
        if(!eventEventCollector.collect(event, 5)) {
            LOGGER.error("{} collect event failed, event : {}", getName(),event.toString());
        }
    }

    /**
     * Transaction events are unwrapped, and only their LakeWriterCommitEvent members are
     * processed, in list order. Any other event type, nested or top-level, is ignored.
     */
    private void submit2Outer(Event event) {
        if(event instanceof LakeWriterCommitEvent) {
            processLakeWriterCommitEvent((LakeWriterCommitEvent) event);
        } else if (event instanceof LakeCommitTxnEvent) {
            List<Event> txnInnerEvent = ((LakeCommitTxnEvent) event).getTxnInnerEvent();
            for(Event e : txnInnerEvent) {
                if(e instanceof LakeWriterCommitEvent) {
                    processLakeWriterCommitEvent((LakeWriterCommitEvent) e);
                }
            }
        }
    }

    private void processLakeWriterCommitEvent(LakeWriterCommitEvent event) {
        // Events without commit info produce no message and reach no callback.
        if(event.getLakeWriterCommitInfo().isPresent()) {
            PolarsWriteCommitCallbackMessage transform = transform(event.getLakeWriterCommitInfo().get());
            if(callBackMessageFilter.shouldCallBack(transform)) {
                handleWriteCommitMessage(transform);
            }
        }
    }

    /**
     * Each callback's exception is logged with its class name and swallowed, so one failing
     * callback does not stop the later ones from being called.
     */
    private void handleWriteCommitMessage(PolarsWriteCommitCallbackMessage message) {
        for (PolarsLakeWriteCommitCallBack polarsLakeWriteCommitCallBack : polarsLakeWriteCommitCallBacks) {
            try {
                polarsLakeWriteCommitCallBack.call(message);
            } catch (Exception e) {
                LOGGER.error(String.format("Callback commit message failed, call back class : %s", polarsLakeWriteCommitCallBack.getClass().getName()), e);
            }
        }
    }

    /**
     * Copies the timestamp and the three table identifier parts; the last argument is always an
     * empty list.
     */
    private PolarsWriteCommitCallbackMessage transform(LakeWriterCommitInfo lakeWriterCommitInfo) {
        return new PolarsWriteCommitCallbackMessage(lakeWriterCommitInfo.getTimestamp(),
        lakeWriterCommitInfo.getTableIdentifier().getTableSpaceName(),
        lakeWriterCommitInfo.getTableIdentifier().getSchemaName(),
        lakeWriterCommitInfo.getTableIdentifier().getTableName(),
        ImmutableList.of());
    }
}
