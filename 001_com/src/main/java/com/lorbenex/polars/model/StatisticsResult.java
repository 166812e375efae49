/*
 * Result of a statistics request. It holds table statistics and per-key column statistics as raw
 * bytes, decodes them only when getStatistics is first called, and caches them afterwards. An
 * empty table bytes value means no statistics exist, and serialize then writes only that flag.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.api.proto.StatementResultTypeProto;
import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StatisticsResult extends StatementResult {

    /**
     * Whether this value is present is the existence flag; the column map is used only when it is
     * present.
     */
    private final Optional<byte[]> tableAttrBytes;
    private final Map<String, byte[]> map;

    /**
     * Cache that the first successful getStatistics call fills.
     */
    private Statistics statistics = null;

    public StatisticsResult(long transactionId, Optional<byte[]> tableAttrBytes,
            Map<String, byte[]> map) {
        super(transactionId);
        this.tableAttrBytes = tableAttrBytes;
        this.map = map;
    }

    public Optional<Statistics> getStatistics() throws IOException {
        // Decoding runs only once, but if a column or table entry throws IOException the cache
        // stays null and the next call tries again.
        if (tableAttrBytes.isPresent() && statistics == null) {
            Map<String, ColumnStatistics> colMap = new HashMap<>();
            for (Map.Entry<String, byte[]> entry : map.entrySet()) {
                colMap.put(entry.getKey(), StatisticsSerde
                        .deserializeColumnStatistics(new ByteArrayInputStream(entry.getValue())));
            }
            statistics = new Statistics(StatisticsSerde.deserializeTableStatistics(
                    new ByteArrayInputStream(tableAttrBytes.get())),
                    colMap
            );
        }
        // Empty when no table bytes were given, otherwise the cached statistics.
        return Optional.ofNullable((statistics));
    }

    @Override
    public byte[] serialize() {
        StatementResultProto.Builder rtBuilder = StatementResultProto.newBuilder();
        rtBuilder.setType(StatementResultTypeProto.STATISTICS_RESULT);
        rtBuilder.setTransactionId(transactionId);
        return rtBuilder.setStatementResult(proto().toByteString()).build().toByteArray();
    }

    public StatisticResultProto proto() {
        StatisticResultProto.Builder builder = StatisticResultProto.newBuilder();
        if (tableAttrBytes.isPresent()) {
            builder.setExist(true);
            builder.setTableStat(ByteString.copyFrom(tableAttrBytes.get()));
            // Each map entry becomes a column stat under the same key; in the absent branch the
            // entries are dropped even if the map is not empty.
            map.forEach((k, v) -> builder.putColStats(k, ByteString.copyFrom(v)));
        } else {
            builder.setExist(false);
        }
        return builder.build();
    }
}
