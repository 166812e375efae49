/*
 * Tracks dirty records across a job run and decides whether the run must fail. Each call to
 * checkRecordLimit pulls records from every collector in the Communication's map, logs up to 100
 * of them in detail when collecting is on, and adds them to a running count kept by this instance.
 * When the count passes the configured limit, it logs an error through the listener and throws
 * DirtyRecordException. Otherwise it logs a warning. The messages come from localized templates,
 * filled with the target table, the record's values, and hints for columns whose value type or
 * byte size does not fit the target column.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.exception.DirtyRecordException;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.sql.Types;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ErrorRecordChecker {
    private static final DPLogger LOGGER = DPLogger.getLogger();
    /**
     * Cap on detailed per-record error log lines over the instance's whole life, because
     * errorNumber is never reset.
     */
    private static final int MAX_LOG_SIZE = 100;

    /**
     * Running total of dirty records across all checkRecordLimit calls on this instance, so the
     * limit applies to the whole job rather than to each call.
     */
    private int errorNumber = 0;

    private boolean collectError;
    /**
     * Highest dirty-record count that still passes; the check fails only once errorNumber goes
     * above it.
     */
    private Long recordLimit;

    /**
     * string 类型
     */
    private static final Set<Integer> STRING_TYPE =
            Stream.of(Types.CHAR, Types.NCHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.NVARCHAR, Types.CLOB, Types.NCLOB, Types.NULL)
                    .collect(Collectors.toSet());
    /**
     * 整型long 类型
     */
    private static final Set<Integer> INT_LONG_TYPE =Stream.of(Types.INTEGER, Types.SMALLINT, Types.TINYINT, Types.BIGINT)
                    .collect(Collectors.toSet());
    /**
     * 普通double 类型
     */
    private static final Set<Integer> DOUBLE_TYPE =Stream.of(Types.NUMERIC, Types.DECIMAL, Types.FLOAT, Types.REAL, Types.DOUBLE)
                    .collect(Collectors.toSet());
    /**
     * 布尔类型
     */
    private static final Set<Integer> BOOLEAN_TYPE =Stream.of(Types.BOOLEAN, Types.BIT)
                    .collect(Collectors.toSet());
    /**
     * 日期类型
     */
    private static final Set<Integer> DATE_TYPE =Stream.of(Types.TIME, Types.DATE, Types.TIMESTAMP)
                    .collect(Collectors.toSet());
    /**
     * bytes类型
     */
    private static final Set<Integer> BYTES_TYPE =Stream.of(Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB)
            .collect(Collectors.toSet());

    /**
     * Defaults are false and 0, so a job with neither setting fails on its first dirty record.
     */
    public ErrorRecordChecker(Configuration configuration) {
        this(configuration.getBool("job.setting.errorLimit.collectError", false),
                configuration.getLong("job.setting.errorLimit.record", 0L));
    }

    private ErrorRecordChecker(boolean collectError, Long rec) {
        recordLimit = rec;
        this.collectError = collectError;
        // With collectError off, the limit is forced to 0 whatever was configured, so any dirty
        // record fails the job. With it on, a limit outside [0, 10000] makes Validate throw
        // IllegalArgumentException.
        if (collectError) {
            Validate.isTrue(recordLimit >= 0 && recordLimit <= 10000, "脏数据条数现在应该在[0, 10000]之间");
        } else {
            recordLimit = 0L;
        }
    }

    /**
     * Must be called on the same instance for the whole job, since the count carries over between
     * calls; each call either returns after logging a warning or throws.
     */
    public void checkRecordLimit(Communication communication, LogChangeListener logChangeListener) {
        Map<String, DirtyRecordCollector> dirtyRecordCollectorMap = communication.getDirtyRecordCollectorMap();
        // Records are sorted newest first by timestamp, so the last element of the list is the
        // oldest record in this batch.
        List<DirtyRecord> dirtyRecords = dirtyRecordCollectorMap.values().stream()
                .flatMap(collector -> collector.pullDirtyRecords().stream())
                .sorted(Comparator.comparing(DirtyRecord::getTimestamp).reversed())
                .collect(Collectors.toList());

        for(DirtyRecord dirtyRecord : dirtyRecords) {
            // Detail is logged only while the count is under 100: with 150 records in one call,
            // 100 are logged and errorNumber ends at 150.
            if (collectError && errorNumber < MAX_LOG_SIZE) {
                // Each record finds its own collector by step id, so the table name and column
                // metadata match the step that produced it.
                LOGGER.error(dirtyDataInfo(dirtyRecord, dirtyRecordCollectorMap.get(dirtyRecord.getStepId())));
            }
            errorNumber++;
        }

        // An empty batch logs nothing and leaves the count unchanged.
        if (!dirtyRecords.isEmpty()) {
            // The oldest record of the batch is the sample used in the message and as the
            // exception's cause.
            DirtyRecord dirtyRecord = dirtyRecords.get(dirtyRecords.size() - 1);
            // The comparison is strict: with a limit of 5, the fifth record only warns and the
            // sixth fails.
            if (errorNumber > recordLimit) {
                String errorMessage = formatDirtyRecordErrorLog(dirtyRecord, dirtyRecordCollectorMap.get(dirtyRecord.getStepId()));
                // Logged to the listener before throwing, so the job log holds the message even
                // though the exception ends this call.
                logChangeListener.log(new TypeLogInfo(LogLevel.ERROR.getName(), errorMessage, "DirtyRecord"));
                throw new DirtyRecordException(errorMessage, dirtyRecord.getThrowable());
            } else {
                String errorMessage = formatDirtyRecordWarnLog(dirtyRecord, dirtyRecordCollectorMap.get(dirtyRecord.getStepId()));
                logChangeListener.log(new TypeLogInfo(LogLevel.WARN.getName(), errorMessage, "DirtyRecord"));
            }
        }
    }

    /**
     * Error template args are the limit, the current count and the sample record's full detail.
     */
    private String formatDirtyRecordErrorLog(DirtyRecord dirtyRecord, DirtyRecordCollector collector) {
        return InterProviderFactory.getProvider().getLocText("Dec-Fdl_DICommon-40-dirty", new String[]{
                String.valueOf(recordLimit), String.valueOf(errorNumber),
                dirtyDataInfo(dirtyRecord, collector)});
    }


    /**
     * Warning template carries the count, the mismatch hints and the column listing, without the
     * table name or the record's own message.
     */
    private String formatDirtyRecordWarnLog(DirtyRecord dirtyRecord, DirtyRecordCollector collector) {
        return InterProviderFactory.getProvider().getLocText("FDL_CronInte_Error_Data_Warn", new String[]{
                String.valueOf(errorNumber),
                analysisErrorColumn(dirtyRecord, collector.getMetaColumns()),
                listDirtyRecords(dirtyRecord, collector.getMetaColumns())});
    }

    /**
     * Detail template args are the target table, the record's message, the mismatch hints and the
     * per-column value listing.
     */
    private String dirtyDataInfo(DirtyRecord dirtyRecord, DirtyRecordCollector collector) {
        return InterProviderFactory.getProvider().getLocText("FDL_CronInte_Error_Data_Info", new String[]{
                collector.getToTableName(), dirtyRecord.getMessage(),
                analysisErrorColumn(dirtyRecord, collector.getMetaColumns()),
                listDirtyRecords(dirtyRecord, collector.getMetaColumns())
        });
    }

    /**
     * Pairs target column i with record column i, so the record is expected to hold a column at
     * every index of metaColumns. A column is flagged when its value type falls outside the SQL
     * type group or its byte size exceeds the column precision. For example, a 12-byte STRING
     * value at index 2 bound for a VARCHAR of precision 10 yields a hint for column 3, since
     * positions are reported 1-based.
     */
    private String analysisErrorColumn(DirtyRecord record, List<DPMetaColumn> metaColumns) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < metaColumns.size(); i++) {
            DPMetaColumn metaColumn = metaColumns.get(i);
            Column dirtyColumn = record.getColumnByIndex(i);
            if (!isTypeMatch(dirtyColumn.getType(), metaColumn.getColumnType()) ||
                    dirtyColumn.getByteSize() > metaColumn.getPrecision()) {
                stringBuilder.append(InterProviderFactory.getProvider().getLocText(
                        "Dec-Fdl_DICommon-40-recommend", new String[]{
                                String.valueOf(i + 1),
                                metaColumn.getName(),
                                metaColumn instanceof DialectMetaColumn ? ((DialectMetaColumn) metaColumn).getDialectColumnTypeName() : metaColumn.getColumnTypeName()}));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * One line per target column, holding the column name, the value as a string, its byte size,
     * its value type and the target type name, joined by newlines. An empty metaColumns gives an
     * empty string.
     */
    private String listDirtyRecords(DirtyRecord record, List<DPMetaColumn> metaColumns) {
        String[] result = new String[metaColumns.size()];
        for(int i = 0; i < metaColumns.size(); i++) {
           Column column = record.getColumnByIndex(i);
           DPMetaColumn dpMetaColumn = metaColumns.get(i);
           result[i] = InterProviderFactory.getProvider().getLocText("Dec-Fdl_DICommon-40-record", new String[]{
                   dpMetaColumn.getName(),
                   column.asString(),
                   String.valueOf(column.getByteSize()),
                   column.getType().name(),
                   dpMetaColumn instanceof DialectMetaColumn ? ((DialectMetaColumn) dpMetaColumn).getDialectColumnTypeName() : dpMetaColumn.getColumnTypeName()
           });
        }
        return String.join("\n", result);
    }

    /**
     * Maps a value type to the group of JDBC type codes it fits. INT and LONG share the integer
     * group, and any other value type never matches. For example, a DOUBLE value against
     * Types.INTEGER returns false, which flags that column.
     */
    private boolean isTypeMatch(Column.Type type, int sqlTypes) {
        switch (type) {
            case STRING:
                return STRING_TYPE.contains(sqlTypes);
            case INT:
            case LONG:
                return INT_LONG_TYPE.contains(sqlTypes);
            case DOUBLE:
                return DOUBLE_TYPE.contains(sqlTypes);
            case BOOL:
                return BOOLEAN_TYPE.contains(sqlTypes);
            case DATE:
                return DATE_TYPE.contains(sqlTypes);
            case BYTES:
                return BYTES_TYPE.contains(sqlTypes);
            default:
                return false;
        }
    }
}
