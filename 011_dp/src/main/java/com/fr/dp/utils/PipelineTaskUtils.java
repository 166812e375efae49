/*
 * Builds and rewrites the IDs of a pipeline task's configuration entities. Every entity ID is the
 * task ID, an underscore, then a DTO ID, and a table's DTO ID is the MD5 of its full name. reset
 * moves a whole task's entity graph onto a new task ID: it records old-to-new maps for source
 * tables, target tables and groups, rewrites each cross-reference through them, then clears
 * runtime state.
 */
package com.fr.dp.utils;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 流水线相关配置表实体转化DTO相关
 * 利用DTO的ID和任务ID的组成
 */
public class PipelineTaskUtils {
    /**
     * 为当前任务中的表实体生成id
     */
    public static String generateTableEntityId(String taskId, DBTable dbTable) {
        return generateTableEntityId(taskId, dbTable.getFullName());
    }

    /**
     * 为当前任务中的表实体生成id
     * 用于源表、目标表的ID生成
     * 表ID：对应的DTO的ID
     */
    public static String generateTableEntityId(String taskId, String tableFullName) {
        // For task "t1" the result is "t1_" plus the MD5 of the full name, so the same table maps
        // to the same ID within one task.
        return getEntityId(taskId, getTableDtoId(tableFullName));
    }

    public static String getTableDtoId(String tableFullName) {
        return StringUtils.calMD5(tableFullName);
    }

    public static String getDtoId(String entityId) {
        // Returns the segment after the first underscore, up to any next one; "t1_abc" gives
        // "abc". An ID with no underscore throws ArrayIndexOutOfBoundsException.
        return entityId.split("_")[1];
    }

    public static String getEntityId(String taskId, String dtoId) {
        return taskId + "_" + dtoId;
    }

    /**
     * 重置流水线配置信息 实体类ID等
     */
    public static void reset(PipelineTaskWholeEntity wholeEntity, String newId) {
        wholeEntity.getConfigEntity().setId(newId);
        wholeEntity.getPipelineTaskEntity().setId(newId);
        // These maps are keyed by old IDs, so they must be filled before any entity below takes
        // its new ID; looking up an absent old ID yields null.
        Map<String, String> oldSourceIdToNewSourceIdMap = new HashMap<>();
        Map<String, String> oldTargetIdToNewTargetIdMap = new HashMap<>();
        Map<String, String> oldGroupIdToNewGroupIdMap = new HashMap<>();

        for (PipelineSourceTableEntity sourceTableEntity : wholeEntity.getSourceTableEntities()) {
            // Source and target IDs are recomputed from database, schema and table name rather
            // than copied from the old ID's DTO part.
            String newSourceId = generateTableEntityId(newId, DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable()));
            oldSourceIdToNewSourceIdMap.put(sourceTableEntity.getId(), newSourceId);
        }

        for (PipelineTargetTableEntity targetTableEntity : wholeEntity.getTargetTableEntities()) {
            String newTargetId = generateTableEntityId(newId, DBTable.ofDBTable(targetTableEntity.getDatabase(), targetTableEntity.getSchema(), targetTableEntity.getTable()));
            oldTargetIdToNewTargetIdMap.put(targetTableEntity.getId(), newTargetId);
        }

        for (PipelineGroupEntity groupEntity : wholeEntity.getGroupEntities()) {
            // Groups keep their DTO part and only swap the task prefix.
            String newGroupId = getEntityId(newId, getDtoId(groupEntity.getId()));
            oldGroupIdToNewGroupIdMap.put(groupEntity.getId(), newGroupId);
            groupEntity.setId(newGroupId);
        }

        for (PipelineTable2GroupEntity table2GroupEntity : wholeEntity.getTable2GroupEntities()) {
            table2GroupEntity.setGroupId(oldGroupIdToNewGroupIdMap.get(table2GroupEntity.getGroupId()));
            // A table-to-group row carries its source table's ID, so it is renamed through the
            // source map.
            table2GroupEntity.setId(oldSourceIdToNewSourceIdMap.get(table2GroupEntity.getId()));
        }

        for (PipelineMapConfigEntity mapConfigEntity : wholeEntity.getMapConfigEntities()) {
            // A mapping's source may be a group or a single source table; the group map is checked
            // first.
            String sourceId = oldGroupIdToNewGroupIdMap.containsKey(mapConfigEntity.getSourceId()) ? oldGroupIdToNewGroupIdMap.get(mapConfigEntity.getSourceId()) : oldSourceIdToNewSourceIdMap.get(mapConfigEntity.getSourceId());
            mapConfigEntity.setId(getEntityId(newId, getDtoId(mapConfigEntity.getId())));
            mapConfigEntity.setSourceId(sourceId);
            mapConfigEntity.setTargetId(oldTargetIdToNewTargetIdMap.get(mapConfigEntity.getTargetId()));
        }

        // Source tables are renamed only now, after the loops above have looked them up by their
        // old IDs.
        for (PipelineSourceTableEntity sourceTableEntity : wholeEntity.getSourceTableEntities()) {
            sourceTableEntity.setId(oldSourceIdToNewSourceIdMap.get(sourceTableEntity.getId()));
            sourceTableEntity.setTargetTableId(oldTargetIdToNewTargetIdMap.get(sourceTableEntity.getTargetTableId()));
            // Full sync counts as finished only for incremental tasks, so any other copy starts
            // with a full sync.
            sourceTableEntity.setFullSyncFinished(wholeEntity.getPipelineTaskEntity().getSyncType() == SyncType.INCREMENTAL);
            sourceTableEntity.setTopic(null);
        }

        for (PipelineTargetTableEntity targetTableEntity : wholeEntity.getTargetTableEntities()) {
            targetTableEntity.setId(oldTargetIdToNewTargetIdMap.get(targetTableEntity.getId()));
        }

        PipelineTaskEntity pipelineTaskEntity = wholeEntity.getPipelineTaskEntity();
        // Drafts stay drafts; any other status, including running, becomes idle so the copy does
        // not look started.
        if (pipelineTaskEntity.getStatus() != PipelineTaskStatus.DRAFT) {
            pipelineTaskEntity.setStatus(PipelineTaskStatus.IDLE);
        }
        pipelineTaskEntity.setCreateTime(System.currentTimeMillis());
        pipelineTaskEntity.setFirstStartTime(null);
        pipelineTaskEntity.setUpdateTime(null);
    }
}
