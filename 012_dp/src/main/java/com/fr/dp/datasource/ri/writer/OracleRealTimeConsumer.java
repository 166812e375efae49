/*
 * Real-time writer for Oracle targets, built on the merge-based consumer. It supplies the Oracle
 * datasource and DDL handler, builds insert and upsert SQL through the Oracle dialect, and builds
 * delete SQL from the primary key columns. The enableNoPrimary flag from the task config is passed
 * to both the upsert and delete templates. When the flag is set, the delete binding also supplies
 * every key column twice.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.ri.writer.ddl.OracleDdlHandler;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonMergeRealTimeConsumer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleRealTimeConsumer extends CommonMergeRealTimeConsumer {

    /**
     * Read once in the constructor. The upsert template, the delete template and deleteWrapper all
     * use this same value, so the generated SQL and the parameter binding stay consistent.
     */
    private final boolean enableNoPrimary;

    public OracleRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                  Configuration tableConfig,
                                  RealtimeLogAdapter fullTaskTableLogInfo,
                                  RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
        enableNoPrimary = realTimeTaskConfig.isEnableNoPrimary();
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oracle");
    }

    @Override
    protected void initDdlHandler() {
        // Uses the shared OracleDdlHandler instance.
        ddlHandler = OracleDdlHandler.getInstance();
    }

    @Override
    protected void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders) {
        DPDialect dialect = getDialect();
        // The placeholders are taken in the insertion order of valueHolders, which is a
        // LinkedHashMap, so they line up with the mapped target columns.
        insertSql = dialect.insertTemplate(allFdlMappedTargetColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        // The cast needs getDialect to return a DPOracleDialect, because upsetTemplate with the
        // enableNoPrimary argument is called on that type.
        updateSql = ((DPOracleDialect)dialect).upsetTemplate(allFdlMappedTargetColumns, targetPrimaryColumns, new ArrayList<>(valueHolders.values()), targetFullName, enableNoPrimary);
        DPLogger.getLogger().debug("update sql: [{}]", updateSql);
    }

    @Override
    protected void initDeleteSql(LinkedHashMap<String, String> valueHolders) {
        // The delete statement keys on the target primary columns and receives the same
        // enableNoPrimary flag as the upsert.
        deleteSql = getDialect().deleteTemplate(targetPrimaryColumns, valueHolders, targetFullName, enableNoPrimary);
    }

    @Override
    protected void deleteWrapper(Map<String, Column> columnMap, PreparedStatement statement) throws SQLException {
        // All three lists are doubled in step, so index i still refers to the same key column in
        // each list. For keys [id, code], the lists become [id, id, code, code], and each key
        // value is bound to two consecutive parameters.
        if(enableNoPrimary) {
            List<DPMetaColumn> doublePrimaryColumnMetaInfoList = doDoubleList(primaryColumnMetaInfoList);
            List<String> doubleTargetPkColsInSourceTable = doDoubleList(targetPkColsInSourceTable);
            List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> doubleTargetPrimaryColumnWriters = doDoubleList(targetPrimaryColumnWriters);
            dataSource.getRecordHandler().wrapperFillRecord(columnMap, statement, doublePrimaryColumnMetaInfoList, doubleTargetPkColsInSourceTable, true, doubleTargetPrimaryColumnWriters);
        } else {
            // Without the flag, the inherited binding is used unchanged.
            super.deleteWrapper(columnMap, statement);
        }
    }

    // Repeats every element in place, so each key column is bound twice in the delete statement
    private <T> List<T> doDoubleList(List<T> list) {
        // Example: [a, b] becomes [a, a, b, b]. An empty list gives an empty list, and the input
        // list is left unmodified.
        List<T> result = new ArrayList<>();
        for(T t : list) {
            result.add(t);
            result.add(t);
        }
        return result;
    }
}
