/*
 * Buffers lake alter-table and commit-transaction events from the bus and forwards each altered
 * table name to a callback on a dedicated thread. The bus-facing handle methods only offer events
 * to a bounded EventCollector. The collector later hands them to notifyBI, which unwraps commit
 * transactions and turns every alter-table event into a message for the callback. start0 starts
 * the collector, submits it to a single-thread executor and registers that executor to be closed
 * along with this subscriber.
 */
package com.lorbenex.polars.bi.event;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.bi.event.callback.LakeTableAlterCallback;
import com.lorbenex.polars.bi.event.message.LakeTableAlterMessage;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.EventCollector;
import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.lake.LakeAlterTableEvent;
import com.lorbenex.polars.core.bus.event.lake.LakeCommitTxnEvent;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.report.common.eventbus.Subscribe;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LakeTableAlterSubscriber extends BaseCloseable implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeTableAlterSubscriber.class);

    private String name;
    private String eventCollectorName;
    private EventCollector eventCollector;
    private ExecutorService runner;
    private Future future;

    private LakeTableAlterCallback callback;

    public LakeTableAlterSubscriber(String name, int capacity, LakeTableAlterCallback callback) {
        this.name = name;
        // The collector name also names the executor acquired in start0.
        this.eventCollectorName = name + "_collector";
        // Capacity bounds how many events the collector holds; collected events come back through
        // notifyBI rather than being handled on the publisher's thread.
        this.eventCollector = new EventCollector(eventCollectorName, this::notifyBI, capacity);
        this.callback = callback;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @Subscribe
    public void handle(LakeAlterTableEvent event) {
        tryCollectEvent(event);
    }

    @Override
    @Subscribe
    public void handle(LakeCommitTxnEvent event) {
        tryCollectEvent(event);
    }

    /**
     * Makes three attempts, each passing a timeout of 1000 to collect; if all three fail, the
     * event is dropped with only an error log.
     */
    private void tryCollectEvent(Event event) {
        for (int i = 0; i < 3; i++) {
            if (eventCollector.collect(event, 1000)) {
                return;
            }
            LOGGER.warn("collect event: {} failed. Retry {} times", event, i);
        }
        LOGGER.error("collect event: {} error.", event);
    }


    private void notifyBI(Event event) {
        if (event instanceof LakeAlterTableEvent) {
            processLakeAlterTableEvent((LakeAlterTableEvent) event);
        } else if (event instanceof LakeCommitTxnEvent) {
            // Only LakeAlterTableEvent entries inside a commit are forwarded, in transaction
            // order; other inner events are skipped.
            for (Event innerEvent : ((LakeCommitTxnEvent) event).getTxnInnerEvent()) {
                if (innerEvent instanceof LakeAlterTableEvent) {
                    processLakeAlterTableEvent((LakeAlterTableEvent) innerEvent);
                }
            }
        }
    }

    /**
     * Retries the callback every 5000 ms until it succeeds, so a callback that keeps failing holds
     * the calling thread on the same message.
     */
    private void processLakeAlterTableEvent(LakeAlterTableEvent lakeAlterTableEvent) {
        LakeTableAlterMessage bean = transform(lakeAlterTableEvent);
        while (true) {
            try {
                callback.call(bean);
                return;
            } catch (Exception e) {
                LOGGER.error(String.format("Callback commit message failed, call back class : %s", callback.getClass().getName()), e);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    // An interrupt ends the retry loop by rethrowing it as unchecked, and the
                    // message is not delivered.
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * Only the table name is carried over into the message.
     */
    private LakeTableAlterMessage transform(LakeAlterTableEvent lakeAlterTableEvent) {
        return new LakeTableAlterMessage().setTableName(lakeAlterTableEvent.getTableName());
    }


    @Override
    protected void start0() {
        eventCollector.start();
        runner = ExecutorManager.INSTANCE.applySingle(eventCollectorName);
        future = runner.submit(eventCollector);
        // Registering with closer ties executor shutdown to this subscriber's close.
        closer.register(() -> Utils.closeExecutorService(runner));
    }

}
