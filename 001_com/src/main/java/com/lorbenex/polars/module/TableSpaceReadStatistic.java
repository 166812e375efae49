/*
 * Tracks table reads within one target table space. Reads in progress per table go in start, and
 * completed reads per table go in finish. startRead and endRead do nothing for other table spaces.
 */
package com.lorbenex.polars.module;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceReadStatistic {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceReadStatistic.class);
    /**
     * Completed read counts per table name, only ever increased.
     */
    private final Map<String, AtomicInteger> finish = new ConcurrentHashMap<>();
    /**
     * Reads in progress per table name, raised by startRead and lowered by endRead.
     */
    private final Map<String, AtomicInteger> start = new ConcurrentHashMap<>();
    private final String targetTableSpace;

    public TableSpaceReadStatistic(String targetTableSpace) {
        this.targetTableSpace = targetTableSpace;
    }

    /**
     * Keys by table name alone, since the counts already cover just one table space.
     */
    private String getName(String tableSpace, String tableName) {
        return tableName;
    }

    public void startRead(@NotNull String tableSpace, @NotNull String tableName) {
        if (targetTableSpace.equals(tableSpace)) {
            String name = getName(tableSpace, tableName);
            // Uses the same get-then-putIfAbsent pattern as QueryCounter, so concurrent first
            // reads of a table add up correctly.
            AtomicInteger atomicInteger = start.get(name);
            if (atomicInteger != null) {
                atomicInteger.incrementAndGet();
            } else {
                AtomicInteger integer = start.putIfAbsent(name, new AtomicInteger(1));
                if (integer != null) {
                    integer.incrementAndGet();
                }
            }
        }
    }

    public void endRead(@NotNull String tableSpace, @NotNull String tableName) {
        if (targetTableSpace.equals(tableSpace)) {
            String name = getName(tableSpace, tableName);
            // An endRead with no earlier startRead for that table fails the state check before any
            // count changes.
            AtomicInteger startCount = start.get(name);
            Preconditions.checkState(startCount != null);
            // Lowers the in-progress count. Two starts and one end leave start at 1 and finish at
            // 1.
            startCount.decrementAndGet();
            AtomicInteger atomicInteger = finish.get(name);
            if (atomicInteger != null) {
                atomicInteger.incrementAndGet();
            } else {
                AtomicInteger integer = finish.putIfAbsent(name, new AtomicInteger(1));
                if (integer != null) {
                    integer.incrementAndGet();
                }
            }
        }
    }

    /**
     * The map view is read-only, but its counters are live and keep changing as reads finish.
     */
    public Map<String, AtomicInteger> getFinishTableCount() {
        return Collections.unmodifiableMap(finish);
    }
}
