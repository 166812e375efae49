/*
 * Persists PostgreSQL logical decoding save points, made of a replication slot name and an LSN,
 * under the POSTGRESQL_LOGICAL_DECODING type for each pipeline task. checkPoint parses the stored
 * and earliest LSNs with the PostgreSQL JDBC LogSequenceNumber type and reports when the stored
 * one is older. updatePoint saves a new point from the offset map and then passes the same LSN to
 * PostgreSQLWal2jsonGlobalContext for the task. The save therefore comes before that context is
 * updated.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.integration.datasource.rdbms.postgresql.PostgreSQLWal2jsonGlobalContext;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.PostgreSqlLogicalDecodingSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.postgresql.replication.LogSequenceNumber;

/**
 * <p>
 * PostgreSql Logical Decoding断点存储
 * </p>
 */
public class PostgreSqlLogicalDecodingSavePointAdapter extends AbstractSavePointAdapter {
    /**
     * Constructing the single instance also runs the field initializer that fetches
     * PipelineSavePointService.
     */
    static final PostgreSqlLogicalDecodingSavePointAdapter INSTANCE = new PostgreSqlLogicalDecodingSavePointAdapter();

    private PostgreSqlLogicalDecodingSavePointAdapter() {
    }

    public static PostgreSqlLogicalDecodingSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.POSTGRESQL_LOGICAL_DECODING;
    }

    private final PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);

    public void save(String pipelineTaskId, PostgreSqlLogicalDecodingSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, PostgreSqlLogicalDecodingSavePoint savePoint, DAOContext daoContext) {
        // Null table name: the point belongs to the task as a whole and is written within the
        // given DAOContext.
        pipelineSavePointService.save(pipelineTaskId, null, getSavePointType(), savePoint, daoContext);
    }

    public Optional<PostgreSqlLogicalDecodingSavePoint> getByTaskId(String taskId) {
        SavePointInfo<PostgreSqlLogicalDecodingSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId,
                getSavePointType(),
                PostgreSqlLogicalDecodingSavePoint.class);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePoint());
    }

    @Override
    public String checkPoint(String pipelineTaskId, @NotNull Object savePoint) {
        // The earliest LSN is parsed before the stored point is read, so a non-String argument
        // fails this cast even when the task has no save point.
        LogSequenceNumber earliest = LogSequenceNumber.valueOf((String) savePoint);
        Optional<PostgreSqlLogicalDecodingSavePoint> pointOptional = getByTaskId(pipelineTaskId);
        if (pointOptional.isPresent()) {
            PostgreSqlLogicalDecodingSavePoint postgreSqlLogicalDecodingSavePoint = pointOptional.get();
            LogSequenceNumber logSequenceNumber = LogSequenceNumber.valueOf(postgreSqlLogicalDecodingSavePoint.getLsn());
            // Compared as unsigned because LSNs are 64-bit positions. For example, stored
            // 0/16B3748 against earliest 0/16B3750 compares 0x16B3748 with 0x16B3750, finds it
            // lower, and returns the message with the slot name, the stored LSN and the earliest
            // LSN.
            if (Long.compareUnsigned(logSequenceNumber.asLong(), earliest.asLong()) < 0) {
                return I18nUtil.getLocText("Dec-Fdl_Pipeline_Postgresql_wal2json_Offset_Expired",
                        new String[]{postgreSqlLogicalDecodingSavePoint.getReplicationSlotName(),
                                postgreSqlLogicalDecodingSavePoint.getLsn(),
                                earliest.asString()});
            }
        }
        // An empty string means no stored point, or a stored LSN at or after the earliest one.
        return "";
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        // The slot name is optional here and is stored as null if absent; only the lsn decides
        // whether a save happens.
        String replicationSlotName = (String) savePoint.get("replicationSlotName");
        String lsn = (String) savePoint.get("lsn");

        if (StringUtils.isNotEmpty(lsn)) {
            PostgreSqlLogicalDecodingSavePoint postgreSqlLogicalDecodingSavePoint = new PostgreSqlLogicalDecodingSavePoint(replicationSlotName,
                    lsn);
            // The whole point is replaced, not merged, so no stored record is needed beforehand.
            save(taskId, postgreSqlLogicalDecodingSavePoint, daoContext);
            // Runs only after the save returns, so the context only receives an LSN whose save did
            // not throw.
            PostgreSQLWal2jsonGlobalContext.setFlushLsn(taskId, lsn);
            return postgreSqlLogicalDecodingSavePoint;
        }
        return null;
    }
}
