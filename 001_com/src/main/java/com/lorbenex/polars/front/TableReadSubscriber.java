/*
 * Forwards table read start and end events to the shared read statistic of one table space. The
 * statistic itself ignores events for other spaces. The name is built from the space, so it
 * differs for each space.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.EndReadTableEvent;
import com.lorbenex.polars.core.bus.event.StartReadTableEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// subscribe table read events of a table space
public class TableReadSubscriber implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableReadSubscriber.class);
    private final TableSpaceReadStatistic tableSpaceReadStatistic;
    private final String tableSpace;

    public TableReadSubscriber(String tableSpace, TableSpaceReadStatistic tableSpaceReadStatistic) {
        this.tableSpaceReadStatistic = tableSpaceReadStatistic;
        this.tableSpace = tableSpace;
    }

    @Override
    public String getName() {
        // For table space "sales" this gives "TS_sales_TableReadCount".
        return "TS_" + this.tableSpace + "_TableReadCount";
    }

    // add read from table
    @Override
    @Subscribe
    public void handle(StartReadTableEvent event) {
        this.tableSpaceReadStatistic.startRead(event.getTableSpace(), event.getTableName());
    }

    // end read from table
    @Override
    @Subscribe
    public void handle(EndReadTableEvent event) {
        this.tableSpaceReadStatistic.endRead(event.getTableSpace(), event.getTableName());
    }
}
