/*
 * Saves Oracle XStream save points, made of an SCN, a position and a server name, under the
 * SOURCE_XSTREAM type, and reads them back for a pipeline task. Unlike the other adapters in this
 * package, updatePoint builds a fresh point from the offset map and saves it whole instead of
 * merging into a stored record. It therefore works even when no earlier point exists, and it does
 * not override checkPoint.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.OracleXStreamSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.stable.StringUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * OracleXStream断点存储
 * </p>
 */
public class OracleXStreamSavePointAdapter extends AbstractSavePointAdapter {
    static final OracleXStreamSavePointAdapter INSTANCE = new OracleXStreamSavePointAdapter();

    private OracleXStreamSavePointAdapter() {
    }

    public static OracleXStreamSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.SOURCE_XSTREAM;
    }

    /**
     * Initialized when INSTANCE is constructed, so the service lookup happens during class
     * initialization.
     */
    private final PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);

    public void save(String pipelineTaskId, OracleXStreamSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, OracleXStreamSavePoint savePoint, DAOContext daoContext) {
        // A null table name makes this a task-level point saved within the caller's DAOContext.
        pipelineSavePointService.save(pipelineTaskId, null, getSavePointType(), savePoint, daoContext);
    }

    public Optional<OracleXStreamSavePoint> getByTaskId(String taskId) {
        SavePointInfo<OracleXStreamSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId,
                getSavePointType(), OracleXStreamSavePoint.class);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePoint());
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        String position = (String) savePoint.get("offsetPosition");
        // offsetPosition alone decides whether anything is written. offsetScn and serverName may
        // be absent and are then stored as null, because the new point replaces every field
        // instead of being merged with the stored one.
        if (StringUtils.isNotEmpty(position)) {
            String scn = (String) savePoint.get("offsetScn");
            String serverName = (String) savePoint.get("serverName");
            OracleXStreamSavePoint oracleXStreamSavePoint = new OracleXStreamSavePoint(scn, position, serverName);
            save(taskId, oracleXStreamSavePoint, daoContext);
            return oracleXStreamSavePoint;
        }
        return null;
    }
}
