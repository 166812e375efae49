/*
 * Publishes table statistics and per-column statistics supplied at construction. The block
 * callbacks ignore their input, and every row and memory getter throws. update serializes the
 * table statistics and each column's statistics to bytes with StatisticsSerde, then packs them
 * into one StatisticResultProto marked as existing. It encodes that proto with StatisticUtils and
 * stores it under the statistics-collect key.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.client.StatisticUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.spi.data.column.statistics.TableStatistics;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsWriterMetric implements WriterMetric {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatisticsWriterMetric.class);

    private final TableStatistics tableStat;
    /**
     * Kept by reference: whatever the owning map holds when update runs is what gets published.
     */
    private final Map<String, ColumnStatistics> colStatsMap;

    public StatisticsWriterMetric(TableStatistics tableStat,
                                  Map<String, ColumnStatistics> colStatsMap) {
        this.tableStat = tableStat;
        this.colStatsMap = colStatsMap;
    }

    @Override
    public void receiveBlock(Block block) {

    }

    @Override
    public void persistBlock(Block block) {

    }

    @Override
    public long getPersistBlockRowCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getReceiveBlockRowCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getTotalBlockMemorySize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getPersistBlockMemorySize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(Properties properties) {
        try {
            StatisticResultProto.Builder builder = StatisticResultProto.newBuilder();
            builder.setExist(true);
            // Each object gets a fresh stream, so each byte string holds exactly one statistic; a
            // shared stream would carry the table bytes into every column entry.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StatisticsSerde.serialize(tableStat, output);
            builder.setTableStat(ByteString.copyFrom(output.toByteArray()));

            // Each column name becomes a key in the proto's column map, and its serialized
            // statistics become the value.
            for (Map.Entry<String, ColumnStatistics> entry : colStatsMap.entrySet()) {
                output = new ByteArrayOutputStream();
                StatisticsSerde.serialize(entry.getValue(), output);
                builder.putColStats(
                        entry.getKey(),
                        ByteString.copyFrom(output.toByteArray())
                );
            }

            // The put is the last step, so an exception anywhere earlier leaves properties without
            // the statistics key.
            properties.put(WriterMetric.STATISTICS_COLLECT, StatisticUtils.encode(
                    builder.build()
            ));
        } catch (Exception e) {
            // Failures are logged and swallowed, including serialization errors or a null map, so
            // the caller of update never sees them.
            LOGGER.error("update statistics properties error.", e);
        }
    }
}
