/*
 * Bridges table-read events from the event bus into a TableSpaceReadStatistic.
 */
package com.lorbenex.polars.module;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.EndReadTableEvent;
import com.lorbenex.polars.core.bus.event.StartReadTableEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableReadSubscriber implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableReadSubscriber.class);
    private final TableSpaceReadStatistic tableSpaceReadStatistic;
    private final String tableSpace;

    /**
     * The tableSpace here only forms the subscriber name. Filtering by table space happens in the
     * statistic.
     */
    public TableReadSubscriber(String tableSpace, TableSpaceReadStatistic tableSpaceReadStatistic) {
        this.tableSpaceReadStatistic = tableSpaceReadStatistic;
        this.tableSpace = tableSpace;
    }

    @Override
    public String getName() {
        // For table space "x", the name is "TS_x_TableReadCount".
        return "TS_" + tableSpace + "_TableReadCount";
    }

    @Subscribe
    @Override
    public void handle(StartReadTableEvent event) {
        // Passes the event's own table space through, so events for other table spaces reach the
        // statistic and are ignored there.
        tableSpaceReadStatistic.startRead(event.getTableSpace(), event.getTableName());
    }

    @Subscribe
    @Override
    public void handle(EndReadTableEvent event) {
        // Must follow a matching start event for the same table, or the statistic's state check
        // fails.
        tableSpaceReadStatistic.endRead(event.getTableSpace(), event.getTableName());
    }
}
