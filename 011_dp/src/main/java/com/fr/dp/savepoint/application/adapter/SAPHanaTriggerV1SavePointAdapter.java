/*
 * Keeps SAP HANA trigger save points, each holding a last sync id, per pipeline task and per table
 * under the SAP_HANA_TRIGGER_V1 type. Reads are either task-wide, returning a map of every table's
 * point keyed by DBTable, or for one table through a table entity id. updatePoint takes the last
 * sync id from an offset map, and updateSavePoint merges it into that table's stored point inside
 * the caller's DAOContext. This requires the table's point to exist already.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.SAPHanaTriggerV1SavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * Hana断点存储
 * </p>
 */
public class SAPHanaTriggerV1SavePointAdapter extends AbstractSavePointAdapter {
    /**
     * Built when the class initializes, and this also runs the lookup that fills the service field
     * below.
     */
    static final SAPHanaTriggerV1SavePointAdapter INSTANCE = new SAPHanaTriggerV1SavePointAdapter();

    private SAPHanaTriggerV1SavePointAdapter() {
    }

    public static SAPHanaTriggerV1SavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.SAP_HANA_TRIGGER_V1;
    }

    private final PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);


    public void save(String pipelineTaskId, SAPHanaTriggerV1SavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, SAPHanaTriggerV1SavePoint savePoint, DAOContext daoContext) {
        // With a null table name this writes a task-level point, unlike the table-scoped overloads
        // that follow.
        pipelineSavePointService.save(pipelineTaskId, null, getSavePointType(), savePoint, daoContext);
    }

    public void save(String pipelineTaskId, String tableFullName, SAPHanaTriggerV1SavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint);
    }

    public void updateSavePoint(String pipelineTaskId, String tableFullName, SAPHanaTriggerV1SavePoint newSavePoint,
                                DAOContext daoContext) {
        // The table entity id is derived from task id plus full table name by PipelineTaskUtils,
        // so both must match what was used when the table's point was first stored; otherwise the
        // Optional is empty and get throws NoSuchElementException.
        SAPHanaTriggerV1SavePoint hanaTriggerV1SavePoint = getByTaskIdAndTableId(pipelineTaskId,
                PipelineTaskUtils.generateTableEntityId(pipelineTaskId, tableFullName), daoContext).get();
        // Only lastSyncId is copied, so the other fields of the stored point survive the save.
        hanaTriggerV1SavePoint.setLastSyncId(newSavePoint.getLastSyncId());
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), hanaTriggerV1SavePoint, daoContext);
    }

    public Optional<Map<DBTable, SAPHanaTriggerV1SavePoint>> getByTaskId(String taskId) {
        SavePointInfo<SAPHanaTriggerV1SavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(),
                SAPHanaTriggerV1SavePoint.class);
        // Returns the per-table map, not a single point, whenever any point of this type exists
        // for the task.
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePointMap());
    }

    public Optional<SAPHanaTriggerV1SavePoint> getByTaskIdAndTableId(String taskId, String tableId) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), SAPHanaTriggerV1SavePoint.class);
    }

    public Optional<SAPHanaTriggerV1SavePoint> getByTaskIdAndTableId(String taskId, String tableId, DAOContext daoContext) {
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), SAPHanaTriggerV1SavePoint.class, daoContext);
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        String lastSyncId = (String) savePoint.get("lastSyncId");

        // A null or empty lastSyncId writes nothing and returns null; otherwise the returned
        // object holds only the new id, not the merged stored point.
        if (StringUtils.isNotEmpty(lastSyncId)) {
            SAPHanaTriggerV1SavePoint hanaSavePoint = new SAPHanaTriggerV1SavePoint();
            hanaSavePoint.setLastSyncId(lastSyncId);
            updateSavePoint(taskId, tableFullName, hanaSavePoint, daoContext);
            return hanaSavePoint;
        }
        return null;
    }
}
