/*
 * Builds the per-table DB2 CDC save points for a pipeline task. It loads any stored save points
 * and registers a CDC capture instance for each table that has no stored LSN or whose full sync is
 * not finished. It then starts and reinitialises capture on the connection and stamps the newly
 * registered tables with one incremented maximum LSN and the latest alter time. For incremental
 * sync, a stored nonzero incremental timestamp is replaced by that same LSN and cleared. Only
 * tables whose save point was created or changed are saved back, one table at a time, and the
 * merged map is returned.
 */
package com.fr.dp.develop.ri.builder.db2;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.StartPointType;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.integration.datasource.rdbms.db2.Db2ErrorCode;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.Db2LsnSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.Db2LsnSavePoint;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description : CDC Source的SavePoint相关业务
 */
public class Db2CdcSavePointUtils {

    /**
     * The max LSN and alter time are read once, after capture is started and reinitialised, so
     * every table registered in this call gets the same starting point.
     */
    public static Map<DBTable, Db2LsnSavePoint> getDb2SavePoint(
            String pipelineTaskId,
            SourceConfigBean sourceConfigBean,
            List<PipelineSourceTableEntity> sourceTableEntities
    ) {
        // A task with no stored save points starts from an empty mutable map, which dealLsn fills
        // in for the new CDC tables.
        Map<DBTable, Db2LsnSavePoint> savePointMap = Db2LsnSavePointAdapter.getInstance().getByTaskId(pipelineTaskId).orElseGet(HashMap::new);
        Map<DBTable, String> cdcTableMap = createIfNotExistCdc(sourceTableEntities, savePointMap, sourceConfigBean.getConnectionName());
        Db2CdcQueryUtils.startCapture(sourceConfigBean.getConnectionName());
        Db2CdcQueryUtils.reInitCapture(sourceConfigBean.getConnectionName());
        Db2Lsn maxLsn = Db2CdcQueryUtils.getMaxLsn(sourceConfigBean.getConnectionName());
        // Without a maximum LSN there is no start position, so the whole build fails with
        // GET_MAX_LSN_ERROR.
        if (maxLsn == null) {
            throw FineDPException.asException(Db2ErrorCode.GET_MAX_LSN_ERROR, "not found max lsn");
        }
        // The stored start position is the incremented maximum, not the maximum itself.
        maxLsn = maxLsn.increment();
        Timestamp maxAlterTime = Db2CdcQueryUtils.getMaxAlterTime(sourceConfigBean.getConnectionName());
        for (PipelineSourceTableEntity source : sourceTableEntities) {
            DBTable dbTable = source.transformToDBTable();
            if (cdcTableMap.containsKey(dbTable)) {
                dealLsn(dbTable, maxLsn, savePointMap, maxAlterTime, cdcTableMap.get(dbTable));
            }
            // By this point every table has a save point: a table missing from the stored map
            // always lands in cdcTableMap and gets one from dealLsn, so dealSyncType can read it
            // directly.
            boolean updateIncrementalTimestamp = dealSyncType(dbTable, maxLsn, savePointMap, sourceConfigBean);
            // todo 考虑事务?
            if (cdcTableMap.containsKey(dbTable) || updateIncrementalTimestamp) {
                // Tables whose save point was neither created here nor changed by dealSyncType are
                // not rewritten.
                Db2LsnSavePointAdapter.getInstance().save(pipelineTaskId, dbTable.getFullName(), savePointMap.get(dbTable));
            }
        }
        return savePointMap;
    }

    /**
     * 没有已保存的lsn或全量未完成的表，创建CDC表并记录其捕获实例
     */
    private static Map<DBTable, String> createIfNotExistCdc(List<PipelineSourceTableEntity> sourceTableEntities, Map<DBTable, Db2LsnSavePoint> savePointMap, String connectionName) {
        Map<DBTable, String> cdcTableMap = new HashMap<>();
        for (PipelineSourceTableEntity source : sourceTableEntities) {
            DBTable dbTable = source.transformToDBTable();
            // Any one condition is enough. For example, a table with a stored LSN whose full sync
            // is unfinished still gets a new CDC table, and its LSN is reset to the current
            // maximum.
            boolean needGetLsn = !savePointMap.containsKey(dbTable) ||
                    StringUtils.isEmpty(savePointMap.get(dbTable).getLsn()) ||
                    !source.isFullSyncFinished();
            if (needGetLsn) {
                // XML columns are picked by a case-sensitive "XML" match on the dialect type name
                // and passed separately to addCdcTable.
                List<String> xmlColumnNames = source.getColumns().stream()
                        .filter(column -> column.getDialectTypeName().contains("XML"))
                        .map(SqlFieldBean::getName)
                        .collect(Collectors.toList());
                String cdcInstance = Db2CdcQueryUtils.addCdcTable(dbTable, connectionName, xmlColumnNames);
                cdcTableMap.put(dbTable, cdcInstance);
            }
        }
        return cdcTableMap;
    }

    private static void dealLsn(DBTable dbTable, Db2Lsn maxLsn, Map<DBTable, Db2LsnSavePoint> savePointMap, Timestamp maxAlterTime, String cdcTable) {
        // A table without a stored save point gets a fresh one; otherwise the existing object is
        // updated in place, so its other fields are kept.
        Db2LsnSavePoint db2LsnSavePoint = savePointMap.getOrDefault(dbTable, new Db2LsnSavePoint());
        db2LsnSavePoint.setLsn(maxLsn.toString());
        db2LsnSavePoint.setCdcInstance(cdcTable);
        // The alter time is stored as epoch milliseconds plus one; for example, a maximum alter
        // time of 1000 ms is stored as 1001.
        db2LsnSavePoint.setAlterTime(maxAlterTime.toInstant().toEpochMilli() + 1);
        savePointMap.put(dbTable, db2LsnSavePoint);
    }

    private static boolean dealSyncType(DBTable dbTable, Db2Lsn maxLsn, Map<DBTable, Db2LsnSavePoint> savePointMap, SourceConfigBean sourceConfigBean) {
        Db2LsnSavePoint db2LsnSavePoint = savePointMap.get(dbTable);
        // 是否需要更新增量时间
        boolean updateIncrementalTimestamp = false;
        // An incremental sync with a custom start point is rejected for DB2 before any save point
        // is changed.
        if (sourceConfigBean.getSyncType() == SyncType.INCREMENTAL) {
            if (StartPointType.CUSTOM.name().equalsIgnoreCase(sourceConfigBean.getIncrementalSyncPoint().getType())) {
                throw new UnsupportedOperationException("Custom time incremental sync point is not supported in db2 datasource");
            }
            // A nonzero incremental timestamp is replaced by the current LSN and reset to 0. The
            // true result makes the caller save it even when no CDC table was added.
            if (db2LsnSavePoint.getIncrementalTimestamp() != 0) {
                // 更新为最新
                db2LsnSavePoint.setLsn(maxLsn.toString());
                db2LsnSavePoint.setIncrementalTimestamp(0);
                updateIncrementalTimestamp = true;
            }
        }
        SyncType syncType = sourceConfigBean.getSyncType();
        if (syncType == SyncType.INCREMENTAL) {
            DPLogger.getLogger().info("IncrementalSyncPointType is {}", sourceConfigBean.getIncrementalSyncPoint().getType());
        }
        // Logs the whole save point map on every call, so once per source table.
        DPLogger.getLogger().info(String.format("SavePointMap: %s, syncType is %s", savePointMap, syncType));
        return updateIncrementalTimestamp;
    }
}
