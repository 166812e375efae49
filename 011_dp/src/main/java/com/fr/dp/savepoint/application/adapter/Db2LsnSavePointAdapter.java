/*
 * Reads and writes DB2 LSN save points for a pipeline task, always under type DB2_SOURCE_CDC,
 * through the shared save point service. The single instance is created lazily by a holder class
 * on the first getInstance call. updatePoint builds a point from the map keys db2Lsn, cdcInstance
 * and alterTime. It hands the point to updateSavePoint, which loads the already stored point for
 * that table, copies in only the LSN and CDC instance, and saves it in the given DAOContext.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.Db2LsnSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

/**
 * <p>
 *     用于适配DB2 lsn存点的工具
 * </p>
 */
public class Db2LsnSavePointAdapter extends AbstractSavePointAdapter {

    /**
     * The JVM initialises the holder class on first access, which gives a lazy singleton without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final Db2LsnSavePointAdapter INSTANCE = new Db2LsnSavePointAdapter();
    }

    private Db2LsnSavePointAdapter() {
    }

    public static Db2LsnSavePointAdapter getInstance() {
        return Db2LsnSavePointAdapter.SingletonHolder.INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.DB2_SOURCE_CDC;
    }

    public void save(String pipelineTaskId, String tableFullName, Db2LsnSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, String tableFullName, Db2LsnSavePoint savePoint, DAOContext daoContext) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint, daoContext);
    }

    public void updateSavePoint(String pipelineTaskId, String tableFullName, Db2LsnSavePoint newSavePoint, DAOContext daoContext) {
        // The table id is derived from the task id and the table full name. Optional.get throws
        // NoSuchElementException if no point is stored yet, so a point must already exist for this
        // table.
        Db2LsnSavePoint db2LsnSavePoint = getByTaskIdAndTableId(pipelineTaskId, PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName), daoContext).get();
        db2LsnSavePoint.setLsn(newSavePoint.getLsn());
        db2LsnSavePoint.setCdcInstance(newSavePoint.getCdcInstance());
        // Saves the loaded object, so its other stored fields keep their values. The same
        // DAOContext the caller passed is used.
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), db2LsnSavePoint, daoContext);
    }

    public Optional<Map<DBTable, Db2LsnSavePoint>> getByTaskId(String taskId) {
        SavePointInfo<Db2LsnSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(), Db2LsnSavePoint.class);
        // An empty result becomes Optional.empty instead of an empty map.
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePointMap());
    }

    public Optional<Db2LsnSavePoint> getByTaskIdAndTableId(String taskId, String tableId) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), Db2LsnSavePoint.class);
    }

    public Optional<Db2LsnSavePoint> getByTaskIdAndTableId(String taskId, String tableId, DAOContext daoContext) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), Db2LsnSavePoint.class, daoContext);
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        String lsn = (String) savePoint.get("db2Lsn");
        // A missing or empty LSN writes nothing and returns null.
        if(StringUtils.isNotEmpty(lsn)) {
            Db2LsnSavePoint db2LsnSavePoint = new Db2LsnSavePoint();
            db2LsnSavePoint.setLsn(lsn);
            db2LsnSavePoint.setCdcInstance((String) savePoint.get("cdcInstance"));
            // alterTime must be present. Casting through Number accepts an Integer or a Long; a
            // missing value throws a NullPointerException.
            db2LsnSavePoint.setAlterTime(((Number) savePoint.get("alterTime")).longValue());
            updateSavePoint(taskId, tableFullName, db2LsnSavePoint, daoContext);
            return db2LsnSavePoint;
        }
        return null;
    }
}
