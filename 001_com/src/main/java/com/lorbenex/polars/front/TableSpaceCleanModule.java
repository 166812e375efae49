/*
 * Ties read counting to periodic cleanup for one table space. Loading creates a read statistic,
 * registers a subscriber that feeds it events, and schedules a cleaner over the same statistic.
 * Unloading unregisters the subscriber and cancels the schedule. Load must run before unload.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceCleanModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceCleanModule.class);
    private final String tableSpace;
    private ScheduledFuture<?> spaceCleanSchedule;
    private TableSpaceClean clean;
    private TableSpaceReadStatistic spaceReadStatistic;
    private TableReadSubscriber subscriber;

    public TableSpaceCleanModule(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    // load clean module into system
    public void loadTableSpaceClean(DBManagerServer dbManager, int reserveTableSize, int time, TimeUnit timeUnit) {
        this.spaceReadStatistic = new TableSpaceReadStatistic(this.tableSpace);

        this.subscriber = new TableReadSubscriber(this.tableSpace, this.spaceReadStatistic);
        // Once registered, read events start reaching the statistic, and the cleaner reads those
        // counts.
        EventCenter.register(subscriber);

        this.clean = new TableSpaceClean(this.tableSpace, reserveTableSize, this.spaceReadStatistic, dbManager);


        // The first clean runs after one period and then repeats every period; with time 5 and
        // MINUTES it runs at 5, 10, 15 minutes.
        this.spaceCleanSchedule = ExecutorManager.INSTANCE.getScheduledExecutorService().scheduleAtFixedRate(this.clean, time, time, timeUnit);
    }

    // unload clean module from system
    public void unloadTableSpaceClean(boolean force) {
        // Calling unload before load fails these checks, because the fields are only set during
        // load.
        Preconditions.checkNotNull(spaceCleanSchedule);
        Preconditions.checkNotNull(spaceReadStatistic);
        Preconditions.checkNotNull(clean);
        Preconditions.checkNotNull(subscriber);

        EventCenter.unregister(subscriber);

        // With force true, a clean already in progress may be interrupted; with false it is
        // allowed to finish.
        this.spaceCleanSchedule.cancel(force);
    }
}
