/*
 * Defines the writer-side metric contract: callbacks for received and persisted blocks, getters
 * for row counts and memory sizes, and update, which writes the metric's results into a Properties
 * object. metricKeys lists the top-level keys that implementations write.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;

import java.util.Iterator;
import java.util.Properties;

/**
 * 写入端的监控
 *
 */
public interface WriterMetric {
    public static final String RUNNING_VALUE_KEY = "bracket.writer.metric";
    public static final String STATISTICS_COLLECT = "statistics.collect";
    public static final String SKIP_WRITE = "skip.write";

    /**
     * The two row-count keys extend RUNNING_VALUE_KEY, so they are covered by that prefix instead
     * of being listed on their own.
     */
    public static Iterator<String> metricKeys() {
        return ImmutableList.of(
                RUNNING_VALUE_KEY,
                STATISTICS_COLLECT,
                SKIP_WRITE
        ).iterator();
    }

    /**
     * Resolves to "bracket.writer.metric.receive.row.count".
     */
    public static final String WRITER_METRIC_RECEIVE_COUNT_KEY = RUNNING_VALUE_KEY + ".receive.row.count";
    public static final String WRITER_METRIC_PERSIST_COUNT_KEY = RUNNING_VALUE_KEY + ".persist.row.count";

    public void receiveBlock(Block block);

    public void persistBlock(Block block);

    public long getPersistBlockRowCount();

    public long getReceiveBlockRowCount();

    public long getTotalBlockMemorySize();

    public long getPersistBlockMemorySize();

    public void update(Properties properties);

}
