/*
 * Keeps the Oracle LogMiner save point of each pipeline task, which is a single SCN string stored
 * under the SOURCE_LOGMINER type. One shared instance saves and reads points through
 * PipelineSavePointService, with or without a caller DAOContext. updatePoint takes the SCN from an
 * offset map, and updateSavePoint writes it into the stored record, which must already exist.
 * checkPoint reports when the stored SCN is lower than the earliest SCN the source can still
 * supply.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.OracleLogMinerSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * OracleLogMiner断点存储
 * </p>
 */
public class OracleLogMinerSavePointAdapter extends AbstractSavePointAdapter {
    /**
     * Built during class initialization, and this also runs the service field's initializer.
     * DPServiceFactory must therefore be able to supply PipelineSavePointService when the class
     * first loads.
     */
    static final OracleLogMinerSavePointAdapter INSTANCE = new OracleLogMinerSavePointAdapter();

    private OracleLogMinerSavePointAdapter() {
    }

    public static OracleLogMinerSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.SOURCE_LOGMINER;
    }

    /**
     * Resolved once per instance, so the one INSTANCE keeps this service reference for its
     * lifetime.
     */
    private final PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);

    public void save(String pipelineTaskId, OracleLogMinerSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, OracleLogMinerSavePoint savePoint, DAOContext daoContext) {
        // A null table name stores the point for the whole task within the caller's DAOContext.
        pipelineSavePointService.save(pipelineTaskId, null, getSavePointType(), savePoint, daoContext);
    }

    public Optional<OracleLogMinerSavePoint> getByTaskId(String taskId) {
        SavePointInfo<OracleLogMinerSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(),
                OracleLogMinerSavePoint.class);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePoint());
    }

    public Optional<OracleLogMinerSavePoint> getByTaskId(String taskId, DAOContext daoContext) {
        SavePointInfo<OracleLogMinerSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(),
                OracleLogMinerSavePoint.class, daoContext);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePoint());
    }

    public void updateSavePoint(String taskId, OracleLogMinerSavePoint newSavePoint, DAOContext daoContext) {
        // Reads inside the same DAOContext, so the merge sees uncommitted data from that context;
        // it throws NoSuchElementException if no point is stored for the task.
        OracleLogMinerSavePoint oracleLogMinerSavePointInDB = getByTaskId(taskId, daoContext).get();
        // Only the SCN is replaced, so other fields of the stored point are kept when it is saved
        // back.
        oracleLogMinerSavePointInDB.setScn(newSavePoint.getScn());
        save(taskId, oracleLogMinerSavePointInDB, daoContext);
    }

    @Override
    public String checkPoint(String pipelineTaskId, @NotNull Object savePoint) {
        Optional<OracleLogMinerSavePoint> byTaskId = getByTaskId(pipelineTaskId);
        if (byTaskId.isPresent()) {
            OracleLogMinerSavePoint oracleLogMinerSavePoint = byTaskId.get();
            // Both SCNs are compared as signed longs; a non-numeric string throws
            // NumberFormatException. For example, stored 1000 with earliest 1500 gives 1000 <
            // 1500, so the expired message is returned with "1000" and "1500".
            long scn = Long.parseLong(oracleLogMinerSavePoint.getScn());
            long earliestScn = Long.parseLong((String) savePoint);
            if (scn < earliestScn) {
                return I18nUtil.getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Offset_Expired",
                        new String[]{String.valueOf(scn), String.valueOf(earliestScn)});
            }
        }
        // An empty string means no point is stored or the stored SCN is still available.
        return "";
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        String offsetScn = (String) savePoint.get("offsetScn");

        // A missing or empty offsetScn leaves storage untouched and returns null.
        if (StringUtils.isNotEmpty(offsetScn)) {
            OracleLogMinerSavePoint oracleLogMinerSavePoint = new OracleLogMinerSavePoint(offsetScn);
            updateSavePoint(taskId, oracleLogMinerSavePoint, daoContext);
            return oracleLogMinerSavePoint;
        }
        return null;
    }
}
