/*
 * Prepares trigger-based change capture on SAP HANA for a pipeline task and returns one save point
 * per source table. It first creates the shared change-table schema and a task-wide trigger error
 * table. For each table that needs it, it creates a base change table, insert, update and delete
 * triggers that write into it, and a real change table. It then records the real change table's
 * current maximum id as the sync start. New save points are persisted and merged with the ones
 * already stored. Every DDL statement goes through executeIgnoreDuplicateError, so a rerun over
 * existing objects logs instead of failing.
 */
package com.fr.dp.develop.ri.builder.saphana;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.SAPHanaTriggerV1SavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.SAPHanaTriggerV1SavePoint;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SAPHanaTriggerUtils {

    private static final String CREATE_SCHEMA_SQL_TEMPLATE = "CREATE SCHEMA \"%s\"";

    public static Map<DBTable, SAPHanaTriggerV1SavePoint> createCdcTablesAndGetSavePoint(String pipelineTaskId, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities){
        String connectionName = sourceConfigBean.getConnectionName();
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
        DPDialect dpDialect = connection.getDialect();
        IndependentExecutor executor = new IndependentExecutor(connectionName);

        createFdlCdcSchema(executor);
        // Save points already stored for this task, keyed by source table; an empty map when none
        // exist.
        Map<DBTable, SAPHanaTriggerV1SavePoint> savePointMap = SAPHanaTriggerV1SavePointAdapter.getInstance().getByTaskId(pipelineTaskId).orElseGet(HashMap::new);
        Map<DBTable, SAPHanaTriggerV1SavePoint> newSavePointMap = new HashMap<>();

        String defaultChangeTableStorageSchema = SAPHanaTriggerInteUtils.getDefaultChangeTablesStorageSchema();
        DBTable fdlTriggerErrorsDBTable = SAPHanaTriggerInteUtils.getFdlTriggerErrorsDBTable(pipelineTaskId, defaultChangeTableStorageSchema);
        String createFdlTriggerErrorTableSql = SAPHanaTriggerInteUtils.getCreateFdlTriggerErrorTableSql(fdlTriggerErrorsDBTable, dpDialect);
        // One error table serves the whole task and every trigger, so it is created once, before
        // the per-table loop.
        executeIgnoreDuplicateError(executor, createFdlTriggerErrorTableSql);

        for(PipelineSourceTableEntity sourceTableEntity : sourceTableEntities){
            DBTable sourceTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
            // A table is rebuilt when it has no save point, its lastSyncId is empty, or its full
            // sync has not finished. Example: a stored save point with lastSyncId "120" on a table
            // whose full sync is done is skipped and kept as is. The same table with full sync
            // unfinished gets new objects and a fresh start id.
            boolean needNewSavePoint = !savePointMap.containsKey(sourceTable) ||
                    StringUtils.isEmpty(savePointMap.get(sourceTable).getLastSyncId()) ||
                    !sourceTableEntity.isFullSyncFinished();

            if(!needNewSavePoint){
                continue;
            }

            // Only valid columns are used, and the same list feeds both the trigger column names
            // and the change-table definitions, so both agree on the column set.
            List<PipelineColumnBean> validColumns = sourceTableEntity.getColumns().stream().filter(PipelineColumnBean::columnValid).collect(Collectors.toList());
            List<String> columnNames = validColumns.stream().map(SqlFieldBean::getName).collect(Collectors.toList());
            List<DialectMetaColumn> sourceTableColumns = validColumns.stream().map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn).collect(Collectors.toList());

            DBTable baseChangeTableDBTable = SAPHanaTriggerInteUtils.getBaseChangeTableDBTable(pipelineTaskId, defaultChangeTableStorageSchema, sourceTable);
            DBTable realChangeTableDBTable = SAPHanaTriggerInteUtils.getRealChangeTableDBTable(pipelineTaskId, defaultChangeTableStorageSchema, sourceTable);

            String createBaseChangeTableSql = SAPHanaTriggerInteUtils.getCreateBaseChangeTableSql(baseChangeTableDBTable, sourceTableColumns, dpDialect);
            String createRealChangeTableSql = SAPHanaTriggerInteUtils.getCreateRealChangeTableSql(realChangeTableDBTable, sourceTableColumns, dpDialect);

            String insertTriggerName = SAPHanaTriggerInteUtils.getInsertTriggerName(pipelineTaskId, sourceTable);
            String updateTriggerName = SAPHanaTriggerInteUtils.getUpdateTriggerName(pipelineTaskId, sourceTable);
            String deleteTriggerName = SAPHanaTriggerInteUtils.getDeleteTriggerName(pipelineTaskId, sourceTable);
            String createInsertTriggerSql = SAPHanaTriggerInteUtils.getCreateInsertTriggerSql(insertTriggerName, sourceTable, baseChangeTableDBTable, fdlTriggerErrorsDBTable, columnNames, dpDialect);
            String createUpdateTriggerSql = SAPHanaTriggerInteUtils.getCreateUpdateTriggerSql(updateTriggerName, sourceTable, baseChangeTableDBTable, fdlTriggerErrorsDBTable, columnNames, dpDialect);
            String createDeleteTriggerSql = SAPHanaTriggerInteUtils.getCreateDeleteTriggerSql(deleteTriggerName, sourceTable, baseChangeTableDBTable, fdlTriggerErrorsDBTable, columnNames, dpDialect);

            DPLogger.getLogger().info(I18nUtil.getLocText("FDL_Pipeline_SAP_HANA_Create_Cdc_Table_SQL_Info"),
                    sourceTable.getFullName(), createBaseChangeTableSql,
                    createInsertTriggerSql, createUpdateTriggerSql, createDeleteTriggerSql,
                    createRealChangeTableSql
            );
            // Statements are passed in this order: the timeout setting first, then the base change
            // table, the triggers and the real change table last. The base change table comes
            // before the triggers whose SQL names it.
            executeIgnoreDuplicateError(executor, "SET TRANSACTION LOCK WAIT TIMEOUT 60000", createBaseChangeTableSql,
                    createInsertTriggerSql, createUpdateTriggerSql, createDeleteTriggerSql,
                    createRealChangeTableSql
            );

            String getMaxRealChangeIdSql = SAPHanaTriggerInteUtils.getMaxRealChangeIdSql(realChangeTableDBTable, dpDialect);

            SAPHanaTriggerV1SavePoint savePoint = new SAPHanaTriggerV1SavePoint();
            savePoint.setBaseChangeTableName(baseChangeTableDBTable.getTableName());
            savePoint.setRealChangeTableName(realChangeTableDBTable.getTableName());
            savePoint.setInsertTriggerName(insertTriggerName);
            savePoint.setUpdateTriggerName(updateTriggerName);
            savePoint.setDeleteTriggerName(deleteTriggerName);
            // Initial value only; the max-id query below replaces it.
            savePoint.setLastSyncId("0");

            try{
                // Reads column 1 of the first row, the current maximum id in the real change
                // table, as the save point's starting sync id.
                executor.queryResult(getMaxRealChangeIdSql, resultSet -> {
                            resultSet.next();
                            String maxRealChangeId = resultSet.getString(1);
                            savePoint.setLastSyncId(maxRealChangeId);
                            return null;
                        }, false);
            }catch (Exception ex){
                // Any failure here aborts the whole call and carries the SQL text; no save point
                // has been persisted yet at this stage.
                throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, getMaxRealChangeIdSql, ex);
            }

            newSavePointMap.put(sourceTable, savePoint);
        }

        // Persistence happens only after every table succeeded, so an exception inside the loop
        // stores none of the new save points. Each one is keyed by the table's full name.
        for(Map.Entry<DBTable, SAPHanaTriggerV1SavePoint> entry : newSavePointMap.entrySet()){
            SAPHanaTriggerV1SavePointAdapter.getInstance().save(pipelineTaskId, entry.getKey().getFullName(), entry.getValue());
        }

        // New save points replace stored ones for the same table, and tables skipped above keep
        // their stored entry in the returned map.
        savePointMap.putAll(newSavePointMap);
        return savePointMap;
    }

    private static void createFdlCdcSchema(IndependentExecutor executor){
        // The schema name comes from the same default that is used for the change tables and the
        // error table.
        String createSchemaSql = String.format(CREATE_SCHEMA_SQL_TEMPLATE, SAPHanaTriggerInteUtils.getDefaultChangeTablesStorageSchema());
        executeIgnoreDuplicateError(executor, createSchemaSql);
    }

    private static void executeIgnoreDuplicateError(IndependentExecutor executor, String... sqls){

        try {
            // The handler receives each failing statement with its exception. Only the three
            // listed codes are tolerated, and anything else becomes a FineDPException.
            executor.execute((sql, ex) -> {
                // 对象已存在类的错误码，只记录日志，不中断
                if(ex.getErrorCode() == 288 ||
                ex.getErrorCode() == 446 ||
                ex.getErrorCode() == 386
                ){
                    DPLogger.getLogger().warn("error while executing {} {}" ,sql, ex);
                }else{
                    throw FineDPException.asException(DBErrorCode.SQL_EXECUTE_FAIL, sql, ex);
                }
            }, false, sqls);
        } catch (Exception e) {
            // Rethrows the original exception unchanged, including checked ones, without wrapping.
            ExceptionUtils.rethrow(e);
        }
    }

}
