/*
 * Estimates, in bytes, the memory a realtime job needs before it starts, as the sum of three
 * parts. The first is five times the deep size of the whole job configuration. The second is a
 * redo-log cache, counted only for the Oracle realtime reader. The third is a writer cache of 1000
 * events per writer table. Date, integer and decimal columns are sized as the deep size of a
 * sample column object; every other type adds its precision plus scale in two-byte characters,
 * capped at 65536 characters. RealtimeJobManager caps the result at 1 GiB before reserving it.
 */
package com.fr.dp.integration.core.job;

import com.lorbenex.third.v2.org.ehcache.sizeof.SizeOf;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.sql.Types;
import java.util.Objects;

public class RealtimeJobMemoryMeasure {

    private static final int META_TIMES = 5;

    private static final int REDO_LOG_INITIAL_SIZE = 648;

    // oracle 最大事务数量
    private static final int ORACLE_MAX_TRANSACTION_COUNT = 10;

    // string类型最大字段长度
    private static final int MAX_FIELD_SIZE_OF_STRING = 65536;

    // 字符串字节大小
    private static final int SIZE_PER_CHAR = 2;

    /**
     * Number of events per writer table counted by writerCacheSize.
     */
    private static final int MAX_WRITER_CACHE = 1000;

    public static long measureMemory(Configuration realtimeJobConfig) {
        long metaSize = metaSize(realtimeJobConfig);
        long readCacheSize = readerCacheSize(realtimeJobConfig.getConfiguration("reader"));
        long writeCacheSize = writerCacheSize(realtimeJobConfig.getConfiguration("writer"));
        DPLogger.getLogger().info("measure pipelineTask id:[{}] name : [{}]  memory. metaSize : [{}] readCacheSize : [{}] writeCacheSize : [{}]",
                realtimeJobConfig.getString("pipelineTaskId"), realtimeJobConfig.getString("pipelineTaskName"),
                metaSize, readCacheSize, writeCacheSize);
        return metaSize + readCacheSize + writeCacheSize;
    }

    private static long metaSize(Configuration realtimeJobConfig) {
        return SizeOf.newInstance().deepSizeOf(realtimeJobConfig) * META_TIMES;
    }

    private static long readerCacheSize(Configuration reader) {
        // Only the plugin named oracle_realtime_reader gets a reader cache; every other reader
        // contributes 0.
        String pluginName = reader.getString("name");
        if (StringUtils.equals(pluginName, "oracle_realtime_reader")) {
            Configuration configuration = reader.getConfiguration("parameter");
            // For example, an average redo SQL size of 352 bytes gives (352 + 648) * 100000 =
            // 100,000,000 bytes.
            int maxRedoLogInMemory = 100000;
            return (getAverageRedoSqlSize(configuration) + REDO_LOG_INITIAL_SIZE) * maxRedoLogInMemory;
        }
        return 0;
    }

    private static long getAverageRedoSqlSize(Configuration configuration) {
        long totalSize = 0;
        int tableCount = 0;
        // Sums, for every table of every connection, the table name plus each schema column's name
        // and width at two bytes per character, then averages per table.
        for (Configuration connConfig : configuration.getListConfiguration("connection")) {
            for (Configuration tableConfig : connConfig.getListConfiguration("tables")) {
                String tableName = tableConfig.getString("name");
                totalSize += tableName.length() * SIZE_PER_CHAR;
                // Each entry is round-tripped through JSON into a DialectMetaColumn; entries that
                // parse to null are skipped.
                totalSize += tableConfig.getList("schemaColumns").stream()
                        .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                        .filter(Objects::nonNull)
                        .mapToLong(RealtimeJobMemoryMeasure::calculateColumnSizeForRedoSql)
                        .sum();
                tableCount += 1;
            }
        }
        // Integer division truncates, so 3 tables totalling 1000 bytes give 333; with no tables
        // this divides by zero and throws ArithmeticException.
        return totalSize / tableCount;
    }

    private static long calculateColumnSizeForRedoSql(DialectMetaColumn column) {
        // For example, a column named ID with precision 10 and scale 0 counts 2*2 + 10*2 = 24
        // bytes.
        return column.getName().length() * SIZE_PER_CHAR + calculateColumnForStringSize(column);
    }

    private static long writerCacheSize(Configuration writer) {
        Configuration configuration = writer.getConfiguration("parameter");
        // The per-table event sizes summed over all tables, multiplied by 1000 cached events.
        return getSumEventSize(configuration) * MAX_WRITER_CACHE;
    }


    private static long getSumEventSize(Configuration configuration) {
        long totalSize = 0;
        // Each entry of parameter.connection counts as one table. It adds the deep size of an
        // empty DataEventRecord plus the sizes of its own columns list.
        for (Configuration tableConfig : configuration.getListConfiguration("connection")) {
            totalSize += SizeOf.newInstance().deepSizeOf(new DataEventRecord());
            totalSize += tableConfig.getList("columns").stream()
                    .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                    .filter(Objects::nonNull)
                    .mapToLong(RealtimeJobMemoryMeasure::calculateColumnSizeForEvent)
                    .sum();
        }
        return totalSize;
    }

    // negative and 100+ codes are vendor-specific type codes
    private static long calculateColumnSizeForEvent(DialectMetaColumn column) {
        // Any type outside the date, integer and decimal groups falls to default and is sized as a
        // string.
        switch (column.getColumnType()) {
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            case -101:
            case -102:
                return SizeOf.newInstance().deepSizeOf(new DateColumn(0L));

            case Types.TINYINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
                return SizeOf.newInstance().deepSizeOf(new LongColumn(0L));

            case Types.FLOAT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.REAL:
            case 100:
            case 101:
                return SizeOf.newInstance().deepSizeOf(new DoubleColumn(0D));

            default:
                // A sample one-character StringColumn plus the declared width from
                // calculateColumnForStringSize.
                return SizeOf.newInstance().deepSizeOf(new StringColumn("a")) + calculateColumnForStringSize(column);
        }
    }

    private static long calculateColumnForStringSize(DialectMetaColumn column) {
        // Precision plus scale, floored at 1 and capped at 65536 characters, at two bytes each.
        // For example, precision 0 and scale 0 give 2 bytes, while precision 100000 gives 65536*2
        // = 131072 bytes.
        int maxConfigSize = column.getPrecision() + column.getScale();
        maxConfigSize = Math.max(maxConfigSize, 1);
        return Math.min(maxConfigSize, MAX_FIELD_SIZE_OF_STRING) * SIZE_PER_CHAR;
    }
}
