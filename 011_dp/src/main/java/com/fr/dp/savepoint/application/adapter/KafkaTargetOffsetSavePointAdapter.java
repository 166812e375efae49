/*
 * Reads and writes Kafka target offset save points for pipeline tasks, always under type
 * TARGET_KAFKA, through the shared save point service. Points can be saved with or without a
 * caller's DAOContext. They can be read back either for a whole task, as a map from DBTable to
 * point, or for one table id.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

/**
 *
 * 用于适配kafka目标
 *
 */
public class KafkaTargetOffsetSavePointAdapter extends AbstractSavePointAdapter{

    /**
     * Created eagerly when the class loads. getInstance always returns this same object.
     */
    static final KafkaTargetOffsetSavePointAdapter INSTANCE = new KafkaTargetOffsetSavePointAdapter();

    private KafkaTargetOffsetSavePointAdapter() {}

    public static KafkaTargetOffsetSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.TARGET_KAFKA;
    }

    public void save(String pipelineTaskId, String tableFullName, KafkaOffsetSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, String tableFullName, KafkaOffsetSavePoint savePoint, DAOContext daoContext) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint, daoContext);
    }

    public Optional<Map<DBTable, KafkaOffsetSavePoint>> getByTaskId(String taskId) {
        SavePointInfo<KafkaOffsetSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(), KafkaOffsetSavePoint.class);
        // An empty result becomes Optional.empty, so callers never receive an empty map.
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePointMap());
    }

    public Optional<KafkaOffsetSavePoint> getByTaskIdAndTableId(String taskId, String tableId) {
        // The lookup runs without a caller's DAOContext.
        return pipelineSavePointService.getByTaskIdAndTableIdAndType(taskId, tableId, getSavePointType(), KafkaOffsetSavePoint.class);
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        return null;
    }
}
