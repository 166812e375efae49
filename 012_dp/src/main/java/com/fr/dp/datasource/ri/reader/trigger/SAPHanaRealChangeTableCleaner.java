/*
 * Periodically deletes old rows from the real change table of every tracked SAP HANA table, at
 * most once per check interval. The caller invokes check repeatedly. Check compares the time since
 * the last cleanup with the interval. When the interval is exceeded, it runs one delete per entry
 * of the shared table-info map on a new executor for the named connection. The last-cleanup time
 * is reset after each delete that succeeds.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.SAPHanaTriggerV1TableInfo;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.time.Duration;
import java.time.Instant;
import java.time.Period;
import java.util.Collection;
import java.util.Map;

import static com.fr.dp.datasource.ri.reader.trigger.SAPHanaTriggerConstants.CLEAN_UP_REAL_CHANGE_TABLE_SQL;

public class SAPHanaRealChangeTableCleaner {

    /**
     * Starts a year in the past so that the first check call runs a cleanup whenever the interval
     * is shorter than that.
     */
    private Instant lastCleanRealChangeTableTime = Instant.now().minus(Period.ofDays(365));
    private long dataRetentionSeconds;
    private long checkIntervalSeconds;
    private String connectionName;
    private Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap;
    private DPDialect dialect;


    public SAPHanaRealChangeTableCleaner(
            long dataRetentionSeconds,
            long checkIntervalSeconds,
            String connectionName,
            Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap,
            DPDialect dialect
    ) {
        this.dataRetentionSeconds = dataRetentionSeconds;
        this.checkIntervalSeconds = checkIntervalSeconds;
        this.connectionName = connectionName;
        this.tableInfoMap = tableInfoMap;
        this.dialect = dialect;
    }

    public void check() {
        // The test is strictly greater: with an interval of 3600 s, a call exactly 3600 s after
        // the last cleanup does nothing and one at 3601 s cleans. An empty map never resets the
        // timestamp, so the test passes on every later call but nothing runs.
        if (Duration.between(lastCleanRealChangeTableTime, Instant.now()).getSeconds() > checkIntervalSeconds) {
            IndependentExecutor executor = new IndependentExecutor(connectionName);
            Collection<SAPHanaTriggerV1TableInfo> values = tableInfoMap.values();
            for (SAPHanaTriggerV1TableInfo tableInfo : values) {
                // Fills the delete template with the quoted real change table name and the
                // retention seconds. With 86400, every row whose change time is more than a day
                // before the database's current timestamp is deleted.
                String cleanUpSql = String.format(
                        CLEAN_UP_REAL_CHANGE_TABLE_SQL,
                        tableInfo.getRealChangeTable().getQuotedFullName(dialect),
                        dataRetentionSeconds
                );
                try {
                    DPLogger.getLogger().info(
                            "SapHanaTriggerRealtimeReader cleanup table {}, real change table: {}",
                            tableInfo.getDbTable().getFullName(),
                            tableInfo.getRealChangeTable().getFullName()
                    );
                    executor.execute((sql, ex) -> {
                                throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, sql, ex);
                            },
                            false,
                            cleanUpSql
                    );
                    // Updated per table, so if a later table's delete fails, the tables already
                    // cleaned still count and the whole pass is not retried before the next
                    // interval.
                    lastCleanRealChangeTableTime = Instant.now();
                } catch (Exception ex) {
                    throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, ex);
                }
            }
        }
    }
}
