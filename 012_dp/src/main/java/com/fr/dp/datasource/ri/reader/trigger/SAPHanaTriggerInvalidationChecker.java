/*
 * Finds invalid capture triggers on tracked SAP HANA tables and treats each affected table as
 * dropped. The constructor prebuilds the catalog query for the schemas present in the shared
 * table-info map at that moment. Check is gated by a millisecond interval; it runs the query and
 * keeps only rows whose table is still in the map. For each affected table it drops every invalid
 * trigger, logs a warning naming them, sends a drop-table schema change event to the consumer, and
 * removes the table from the map.
 */
package com.fr.dp.datasource.ri.reader.trigger;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.SAPHanaTriggerV1TableInfo;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.common.BlockingConsumer;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.fr.dp.datasource.ri.reader.trigger.SAPHanaTriggerConstants.TRIGGER_INVALIDATION_CHECK_SQL_TEMPLATE;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toList;

public class SAPHanaTriggerInvalidationChecker {

    private long lastExecuteTimestamp;

    private final long intervalMillis;

    private final String connectionName;

    private final RealtimeLogAdapter logAdapter;

    private final Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap;

    private final BlockingConsumer<EventRecord> eventRecordConsumer;

    private final String triggerInvalidationCheckSql;


    public SAPHanaTriggerInvalidationChecker(
            long intervalMillis,
            String connectionName,
            Map<DBTable, SAPHanaTriggerV1TableInfo> tableInfoMap,
            RealtimeLogAdapter logAdapter,
            BlockingConsumer<EventRecord> eventRecordConsumer
    ) {
        this.intervalMillis = intervalMillis;
        this.connectionName = connectionName;
        this.logAdapter = logAdapter;
        this.tableInfoMap = tableInfoMap;
        this.eventRecordConsumer = eventRecordConsumer;
        // Minus one lets the first check call run the query for any interval below the current
        // epoch time.
        lastExecuteTimestamp = -1;
        // The schema list is fixed here, so schemas of tables added to the map later are not
        // queried. Tables removed later are filtered out by the containsKey test in check. Names
        // are quoted with embedded quotes doubled, so O'B becomes 'O''B'.
        String schemaNamesString = tableInfoMap.keySet().stream().map(DBTable::getSchemaName).distinct()
                .map(s -> "'" + String.valueOf(s).replace("'", "''") + "'")
                .collect(Collectors.joining(", "));
        triggerInvalidationCheckSql = String.format(TRIGGER_INVALIDATION_CHECK_SQL_TEMPLATE, schemaNamesString);
    }

    public void check() {

        try {
            // Strict comparison: with 60000 ms and a last run at 1,000,000, a call at 1,060,000 is
            // skipped and one at 1,060,001 runs.
            if (System.currentTimeMillis() - lastExecuteTimestamp > intervalMillis) {
                List<Pair<DBTable, String>> invalidTriggers = new ArrayList<>();
                IndependentExecutor executor = new IndependentExecutor(connectionName);
                executor.queryResult(triggerInvalidationCheckSql, resultSet -> {
                    while (resultSet.next()) {
                        String schemaName = resultSet.getString(1);
                        String tableName = resultSet.getString(2);
                        DBTable dbTable = DBTable.ofSchemaTable(
                                schemaName,
                                tableName
                        );
                        // Rows for tables not in the map, whether never tracked or already
                        // removed, are ignored, so the trigger name is read only for tracked
                        // tables.
                        boolean isSyncTable = tableInfoMap.containsKey(dbTable);
                        if (isSyncTable) {
                            String triggerName = resultSet.getString(3);
                            invalidTriggers.add(Pair.of(dbTable, triggerName));
                        }
                    }
                    return null;
                }, true);
                if (!invalidTriggers.isEmpty()) {
                    // Groups trigger names by table, so a table with two invalid triggers produces
                    // one warning and one drop event, not two.
                    Map<DBTable, List<String>> invalidTriggersMap =
                            invalidTriggers.stream().collect(groupingBy(Pair::getLeft, mapping(
                                    Pair::getRight,
                                    toList()
                            )));
                    for (Map.Entry<DBTable, List<String>> dbTableListEntry : invalidTriggersMap.entrySet()) {
                        DBTable dbTable = dbTableListEntry.getKey();
                        String schemaName = dbTable.getSchemaName();
                        List<String> invalidTriggerNames = dbTableListEntry.getValue();
                        for (String invalidTriggerName : invalidTriggerNames) {
                            String dropTriggerSql = SAPHanaTriggerInteUtils.getDropTriggerSql(
                                    schemaName,
                                    invalidTriggerName
                            );
                            // The lock wait timeout statement runs first, in the same execute call
                            // as the drop. An SQL error with code 445 is only logged as a warning
                            // and the loop continues. Any other error propagates out of check.
                            executor.execute((sql, ex) -> {
                                if (ex.getErrorCode() == 445) {
                                    DPLogger.getLogger().warn(
                                            "[SAPHanaTriggerInvalidationChecker] Pipeline SAP HANA delete CDC table trigger warning",
                                            ex
                                    );
                                } else {
                                    throw ex;
                                }
                            }, false, "SET TRANSACTION LOCK WAIT TIMEOUT 60000", dropTriggerSql);
                        }
                        String invalidTriggerNamesStr = String.join(", ", invalidTriggerNames);
                        String sourceTableFullName = dbTable.getFullName();
                        logAdapter.warnTableSourceRead(
                                DBTableCreator.createSchemaDBTable(dbTable),
                                I18nUtil.getLocText(
                                        "FDL_Pipeline_SAP_HANA_Table_Trigger_Invalidate_Title",
                                        sourceTableFullName
                                ),
                                I18nUtil.getLocText(
                                        "FDL_Pipeline_SAP_HANA_Table_Trigger_Invalidate_Considered_As_Drop",
                                        sourceTableFullName,
                                        invalidTriggerNamesStr
                                )
                        );
                        // The event is sent only after every invalid trigger of this table was
                        // handled. A failure part way leaves the table in the map, so the next due
                        // check finds its still-invalid triggers again.
                        TableChangeEventRecord tableChangeEventRecord = SchemaChangeEventRecord.ofDropTable(dbTable);
                        eventRecordConsumer.accept(tableChangeEventRecord);
                        // remove from tableInfoMap to avoid repeat execution
                        tableInfoMap.remove(dbTable);
                    }
                }
                // Set only after the whole pass succeeds, so any exception leaves the timestamp
                // unchanged and the next call runs the query again.
                lastExecuteTimestamp = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Rethrow passes the original exception on unchanged, even a checked SQL one.
            ExceptionUtils.rethrow(e);
        }
    }
}
