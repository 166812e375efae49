/*
 * Detects sync tables that no longer exist in SAP HANA and reports each one as a dropped table.
 * Check gates the work by a millisecond interval. When it is due, the code lists the catalog
 * tables of every tracked schema and subtracts them from a copy of the tracked set. Whatever is
 * left counts as dropped: it gets a warning in the realtime log, a drop-table schema change event
 * sent to the consumer, and removal from the shared table-info map so later checks stop looking
 * for it.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.SAPHanaTriggerV1TableInfo;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.common.BlockingConsumer;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.integration.exception.RealtimeRuntimeErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.fr.dp.datasource.ri.reader.trigger.SAPHanaTriggerConstants.GET_TABLES_SQL_TEMPLATE;

public class SAPHanaTableExistPeriodicChecker {

    private long lastExecuteTimestamp;

    private final long intervalMillis;

    private final String connectionName;

    private final Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap;

    private final RealtimeLogAdapter logAdapter;

    private final BlockingConsumer<EventRecord> eventRecordConsumer;


    public SAPHanaTableExistPeriodicChecker(
            long intervalMillis,
            String connectionName,
            Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap,
            RealtimeLogAdapter logAdapter,
            BlockingConsumer<EventRecord> eventRecordConsumer
    ) {
        this.intervalMillis = intervalMillis;
        this.connectionName = connectionName;
        this.tableInfoMap = tableInfoMap;
        this.logAdapter = logAdapter;
        this.eventRecordConsumer = eventRecordConsumer;
        // Minus one makes the first comparison in check succeed for any interval below the current
        // epoch time, so the first call queries the catalog.
        lastExecuteTimestamp = -1;
    }

    public void check() {
        try {
            // With intervalMillis 60000 and a last run at 1,000,000 ms, a call at 1,060,000 is
            // skipped and one at 1,060,001 runs. The timestamp is set only after a successful
            // check, so a failed check is tried again on the next call.
            if (System.currentTimeMillis() - lastExecuteTimestamp > intervalMillis) {
                DPLogger.getLogger().debug("checking SAP HANA table existence started");
                checkSyncTableExists();
                DPLogger.getLogger().debug("checking SAP HANA table existence finished");
                lastExecuteTimestamp = System.currentTimeMillis();
            } else if (DPLogger.getLogger().isDebugEnabled()) {
                DPLogger.getLogger().debug(
                        "checking pipeline channel health status condition not met, last check timestamp: {}, check interval {} ms",
                        lastExecuteTimestamp,
                        intervalMillis
                );
            }
        } catch (Exception e) {
            // Any failure, including one from the catalog query, reaches the caller as a
            // channel-unhealthy error wrapping the cause.
            throw FineDPException.asException(RealtimeRuntimeErrorCode.CHANNEL_STATUS_UNHEALTHY, e);
        }

    }

    private void checkSyncTableExists() {
        try {
            // Works on a copy so that found tables can be removed without touching the shared map.
            // The loop further down then removes from the map while iterating this copy, not the
            // map itself.
            Set<DBTable> syncTables = new HashSet<>(tableInfoMap.keySet());
            if (syncTables.isEmpty()) {
                return;
            }
            // 获取schema列表, 用逗号分隔并用单引号包围
            String schemaNamesString = syncTables.stream().map(DBTable::getSchemaName).distinct()
                    .map(s -> "'" + String.valueOf(s).replace("'", "''") + "'")
                    .collect(Collectors.joining(", "));
            // Each distinct schema is wrapped in single quotes with embedded quotes doubled, so
            // schemas A and O'B become IN ('A', 'O''B').
            String sql = String.format(GET_TABLES_SQL_TEMPLATE, schemaNamesString);
            IndependentExecutor executor = new IndependentExecutor(connectionName);
            executor.queryResult(sql, resultSet -> {
                while (resultSet.next()) {
                    String schema_name = resultSet.getString(1);
                    String tableName = resultSet.getString(2);
                    DBTable dbTable = DBTable.ofSchemaTable(
                            schema_name,
                            tableName
                    );
                    // Matching relies on DBTable equality between the tables built from these rows
                    // and the map keys. The loop stops reading once every tracked table has been
                    // seen.
                    syncTables.remove(dbTable);
                    if (syncTables.isEmpty()) {
                        break;
                    }
                }
                return null;
            }, true);

            if (!syncTables.isEmpty()) {
                for (DBTable notFoundTable : syncTables) {
                    logAdapter.warnTableSourceRead(
                            DBTableCreator.createSchemaDBTable(notFoundTable),
                            I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table"),
                            I18nUtil.getLocText(
                                    "Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table_Detail",
                                    notFoundTable.getFullName()
                            )
                    );
                    TableChangeEventRecord tableChangeEventRecord = SchemaChangeEventRecord.ofDropTable(notFoundTable);
                    eventRecordConsumer.accept(tableChangeEventRecord);
                    // remove from tableInfoMap to avoid repeat execution
                    tableInfoMap.remove(notFoundTable);
                }
            }
        } catch (Exception e) {
            // Rethrow passes the original exception on unchanged, even a checked one, and check
            // then wraps it.
            ExceptionUtils.rethrow(e);
        }
    }
}
