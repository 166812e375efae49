/*
 * Counts table reads for one table space, keyed by table name. One map holds reads in progress: a
 * start adds one and an end subtracts one. The other holds how many reads have finished. Events
 * for any other space are ignored. Both maps are concurrent, and their counters are atomic, so
 * events can arrive from many threads.
 */
package com.lorbenex.polars.front;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// execute statistic
public class TableSpaceReadStatistic {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceReadStatistic.class);

    private final Map<String, AtomicInteger> finish = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> start = new ConcurrentHashMap<>();

    private final String targetTableSpace;

    public TableSpaceReadStatistic(String targetTableSpace) {
        this.targetTableSpace = targetTableSpace;
    }

    // get name of table
    private String getName(String tableSpace, String tableName) {
        // The space is left out of the key because every counted event already belongs to the
        // target space.
        return tableName;
    }

    // start a read
    public void startRead(@NotNull String tableSpace, @NotNull String tableName) {
        if (this.targetTableSpace.equals(tableSpace)) {
            String name = getName(tableSpace, tableName);
            // A missing counter is created with putIfAbsent. If two threads both see null, one
            // inserts 1 and the other gets that counter back and raises it to 2, so no start is
            // lost.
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

    // finish a read
    public void endRead(@NotNull String tableSpace, @NotNull String tableName) {
        if (this.targetTableSpace.equals(tableSpace)) {
            String name = getName(tableSpace, tableName);
            AtomicInteger put = start.get(name);
            // a read whose start was not counted is only logged, and its finish is still counted
            if (put == null) {
                LOGGER.warn("read of table {} finished without a counted start", name);
            } else {
                // do a minus
                put.decrementAndGet();
            }

            // store finish ones
            AtomicInteger atomicInteger = finish.get(name);
            if (atomicInteger != null) {
                atomicInteger.incrementAndGet();
            } else {
                // This follows the same create-or-increment rule as starts, so a table's first two
                // concurrent finishes count as 2.
                AtomicInteger integer = finish.putIfAbsent(name, new AtomicInteger(1));
                if (integer != null) {
                    integer.incrementAndGet();
                }
            }
        }
    }

    // get current finish table with its read count
    public Map<String, AtomicInteger> getFinishTableCount() {
        // The map view cannot be changed, but it reflects later reads, and the counters it returns
        // can still be changed.
        return Collections.unmodifiableMap(this.finish);
    }
}
