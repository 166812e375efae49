/*
 * Stores and reads SQL Server CDC save points, each an LSN plus a capture instance, for one
 * pipeline task and one table. Every call goes to the inherited pipelineSavePointService and is
 * tagged with SQLSERVER_SOURCE_CDC. Callers reach the single instance through getInstance.
 * updatePoint turns a loose map into a save point and passes it to updateSavePoint. That method
 * loads the stored record, overwrites its LSN and capture instance, and writes it back in the
 * caller's DAO context.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.dataobject.SqlServerLsnSavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

public class SqlServerLsnSavePointAdapter extends AbstractSavePointAdapter {

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the instance is
     * built lazily and exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static final SqlServerLsnSavePointAdapter INSTANCE = new SqlServerLsnSavePointAdapter();
    }

    /**
     * The private constructor makes getInstance the only way to get an adapter.
     */
    private SqlServerLsnSavePointAdapter() {
    }

    public static SqlServerLsnSavePointAdapter getInstance() {
        return SqlServerLsnSavePointAdapter.SingletonHolder.INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.SQLSERVER_SOURCE_CDC;
    }

    public void save(String pipelineTaskId, String tableFullName, SqlServerLsnSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint);
    }

    /**
     * Writing through the given DAOContext lets the save join the caller's unit of work instead of
     * running on its own.
     */
    public void save(String pipelineTaskId, String tableFullName, SqlServerLsnSavePoint savePoint, DAOContext daoContext) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint, daoContext);
    }

    public void updateSavePoint(String pipelineTaskId, String tableFullName, SqlServerLsnSavePoint newSavePoint, DAOContext daoContext) {
        // A save point must already exist for this task and table. Optional.get throws
        // NoSuchElementException when none is found. The table id is built by PipelineTaskUtils
        // from the task id and the full table name.
        SqlServerLsnSavePoint sqlServerLsnSavePointInDB = getByTaskIdAndTableId(pipelineTaskId, PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName), daoContext).get();
        // Copying the new values onto the loaded object keeps its other stored fields, such as
        // incrementalTimestamp, which a freshly built save point would reset to 0.
        sqlServerLsnSavePointInDB.setLsn(newSavePoint.getLsn());
        sqlServerLsnSavePointInDB.setCaptureInstance(newSavePoint.getCaptureInstance());
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), sqlServerLsnSavePointInDB, daoContext);
    }

    public Optional<Map<DBTable, SqlServerLsnSavePoint>> getByTaskId(String taskId) {
        SavePointInfo<SqlServerLsnSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(), SqlServerLsnSavePoint.class);
        // An empty result becomes Optional.empty rather than an empty map, so callers test
        // presence, not size.
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePointMap());
    }


    public Optional<SqlServerLsnSavePoint> getByTaskIdAndTableId(String taskId, String tableId) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), SqlServerLsnSavePoint.class);
    }

    public Optional<SqlServerLsnSavePoint> getByTaskIdAndTableId(String taskId, String tableId, DAOContext daoContext) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), SqlServerLsnSavePoint.class, daoContext);
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        // The cast throws ClassCastException if "lsn" holds a non-String value.
        String lsn = (String) savePoint.get("lsn");
        // A null or empty lsn stores nothing and ends with a null return. For example, {"lsn": "",
        // "captureInstance": "x"} leaves the stored record unchanged.
        if (StringUtils.isNotEmpty(lsn)) {
            SqlServerLsnSavePoint sqlServerLsnSavePoint = new SqlServerLsnSavePoint();
            sqlServerLsnSavePoint.setLsn(lsn);
            // captureInstance is copied as found, so a missing key stores null over the previous
            // capture instance.
            sqlServerLsnSavePoint.setCaptureInstance((String) savePoint.get("captureInstance"));
            updateSavePoint(taskId, tableFullName, sqlServerLsnSavePoint, daoContext);
            return sqlServerLsnSavePoint;
        }
        return null;
    }

}
