package com.lorbenex.polars.front;

import com.lorbenex.polars.core.DBManagerServer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// execute clean service
public class TableSpaceClean implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceClean.class);
    private final String tableSpace;
    private final int reserveTableSize;
    private final TableSpaceReadStatistic spaceReadStatistic;
    // manager
    private final DBManagerServer dbManager;

    public TableSpaceClean(String tableSpace, int reserveTableSize, TableSpaceReadStatistic spaceReadStatistic, DBManagerServer dbManager) {
        this.tableSpace = tableSpace;
        this.reserveTableSize = reserveTableSize;
        this.spaceReadStatistic = spaceReadStatistic;
        this.dbManager = dbManager;
    }

    @Override
    public void run() {
        // This runs on the module's fixed-rate schedule.
        clear();
    }

    // clean table space
    protected void clear() {
        // This is a read-only view of the live map, so counts may change while this method
        // iterates.
        Map<String, AtomicInteger> finishTableCount = this.spaceReadStatistic.getFinishTableCount();
        // if data size larger than reserve size, execute delete
        if (finishTableCount.size() > reserveTableSize) {
            // sort data
            List<Map.Entry<Integer, String>> sort = new ArrayList<>();
            finishTableCount.forEach((table, count) -> {
                sort.add(new AbstractMap.SimpleEntry<>(count.get(), table));
            });
            sort.sort(Map.Entry.comparingByKey());

            // take the rear data
            Iterator<Map.Entry<Integer, String>> iterator = sort.iterator();
            int count = 0;
            // The list is sorted in ascending read-count order. The first reserveTableSize
            // entries are skipped, and every later entry goes to removeTable.
            while (iterator.hasNext() && count++ < reserveTableSize) {
                iterator.next();
            }

            // remove
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                removeTable(entry);
            }
        }
    }

    protected void removeTable(Map.Entry<Integer, String> entry) {
        throw new UnsupportedOperationException("Schema 重构");
    }
}
