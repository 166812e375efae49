/*
 * Converts statistics protos to and from a String form and unpacks them into table and per-column
 * statistics objects.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.StatisticResultProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.spi.data.column.statistics.TableStatistics;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StatisticUtils {

    public static String encode(StatisticResultProto proto) {
        // ISO-8859-1 maps each byte value 0–255 to one char and back, so decode recovers the exact
        // proto bytes.
        return new String(proto.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static StatisticResultProto decode(String statRes) throws Exception {
        return StatisticResultProto.parseFrom(statRes.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static Optional<Statistics> resolve(StatisticResultProto proto) throws Exception {
        // A proto with exist false yields an empty Optional. Otherwise the table stats and each
        // named column's stats are deserialized from their byte strings, and a failure in any of
        // them is thrown.
        if (!proto.getExist()) {
            return Optional.empty();
        } else {
            TableStatistics tableStat = StatisticsSerde.deserializeTableStatistics(proto.getTableStat().newInput());
            Map<String, ColumnStatistics> colStatMap = new HashMap<>();
            for (Map.Entry<String, ByteString> entry : proto.getColStatsMap().entrySet()) {
                colStatMap.put(entry.getKey(), StatisticsSerde.deserializeColumnStatistics(entry.getValue().newInput()));
            }
            return Optional.of(new Statistics(tableStat, colStatMap));
        }
    }
}
