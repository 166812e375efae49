/*
 * Groups table-level statistics with per-column statistics keyed by column name, and renders them
 * as text or JSON. The constructor stores the given objects as they are, so later changes to the
 * map show through getColStatsMap. Each column is rendered by its own toString or toJson.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 表及各列的统计信息
 */
public class Statistics {

    public static final String STATISTICS_COLLECT = "statistics.collect";
    /**
     * 表格的统计信息
     */
    private final TableStatistics tableStats;

    /**
     * 各列的统计信息
     */
    private final Map<String, ColumnStatistics> colStatsMap;


    public Statistics(TableStatistics tableStats, Map<String, ColumnStatistics> colStatsMap) {
        this.tableStats = tableStats;
        this.colStatsMap = colStatsMap;
    }

    public TableStatistics getTableStats() {
        return tableStats;
    }

    public Map<String, ColumnStatistics> getColStatsMap() {
        return colStatsMap;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("tableStat:").append(tableStats).append(",\n");
        builder.append("colStatsMap:{\n");
        for (Map.Entry<String, ColumnStatistics> entry : colStatsMap.entrySet()) {
            builder.append("\t").append(entry.getKey()).append("=").append(entry.getValue())
                    .append(",\n");
        }
        if (!colStatsMap.isEmpty()) {
            // Removes the ",\n" after the last entry. For example, a single column c ends as
            // "\tc=...\n}" instead of "\tc=...,\n\n}".
            builder.delete(builder.length() - 2,builder.length());
        }
        builder.append("\n").append("}");

        return builder.toString();
    }

    public String toJson() throws Exception{
        Map<String, Object> map = new HashMap<>();

        Map<String, Long> tableJson = new HashMap<>();
        map.put("tableStat", tableJson);
        // Only the row count and the size of the table are exported.
        tableJson.put("rows", tableStats.getRowsCount());
        tableJson.put("tableSize", tableStats.getTableSize());

        Map<String, Object> colJson = new HashMap<>();
        map.put("colStats", colJson);
        for (Map.Entry<String, ColumnStatistics> entry : colStatsMap.entrySet()) {
            // Each column's toJson returns a finished JSON string, so Jackson writes it as an
            // escaped string value rather than a nested object.
            colJson.put(entry.getKey(), entry.getValue().toJson());
        }

        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(map);
    }
}
