/*
 * Merges an edited pipeline task into the copy loaded from storage and reports what the edit
 * removes or adds. resetEntityAndGenDiffInfo first calls checkRemoveTable, which prunes source and
 * target tables from the stored entity's own lists according to changed table-to-table mappings,
 * regrouped tables and dropped group-to-table mappings. It then walks the remaining stored source
 * tables to catch missing or retargeted target tables, refusing a retarget once the source table
 * has an execute record. Stored-only column data and state are copied into the request's entities,
 * the stored entity's parts are replaced by the request's, and the removals and additions come
 * back as a PipelineTaskDiffInfo.
 */
package com.fr.dp.service.impl;

import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Spring component whose only dependency is the execute record service, used to tell whether a
 * source table has already run.
 */
@Component
public class TargetNotSettedSchemaInDBPipelineTaskDiffer implements PipelineTaskDiffer {

    @Autowired
    private PipelineExecuteRecordService recordService;


    /**
     * Both arguments are mutated: the stored entity is pruned and then overwritten with the
     * request's parts, while the request's source and target entities get values copied from
     * storage. A retarget of an already executed source table aborts with a FineDPException before
     * anything is overwritten.
     */
    @Override
    public PipelineTaskDiffInfo resetEntityAndGenDiffInfo(PipelineTaskWholeEntity newPipelineTaskWholeEntity, PipelineTaskWholeEntity pipelineTaskWholeEntityInDB) {
        String taskId = newPipelineTaskWholeEntity.getPipelineTaskEntity().getId();

        // 源表映射设置 , 过程更新此信息
        Pair<List<PipelineSourceTableEntity>,List<PipelineTargetTableEntity>> removeEntitiesPair = checkRemoveTable(newPipelineTaskWholeEntity, pipelineTaskWholeEntityInDB);
        // checkRemoveTable has already removed these entities from the stored lists, so every list
        // and map read below excludes them. The returned lists are ArrayLists, which the loop and
        // the later addAll append to.
        List<PipelineSourceTableEntity> removedSourceEntities = removeEntitiesPair.getLeft();
        List<PipelineTargetTableEntity> removedTargetEntities = removeEntitiesPair.getRight();

        List<PipelineSourceTableEntity> sourceTableEntitiesInDB = pipelineTaskWholeEntityInDB.getSourceTableEntities();
        List<PipelineTargetTableEntity> targetTableEntitiesInDB = pipelineTaskWholeEntityInDB.getTargetTableEntities();
        List<PipelineSourceTableEntity> sourceTableEntitiesInRequest = newPipelineTaskWholeEntity.getSourceTableEntities();
        List<PipelineTargetTableEntity> targetTableEntitiesInRequest = newPipelineTaskWholeEntity.getTargetTableEntities();

        // Collectors.toMap throws IllegalStateException if two entities share an id, so ids must
        // be unique within each list.
        Map<String, PipelineSourceTableEntity> sourceTableEntityMapInDB =
                sourceTableEntitiesInDB.stream().collect(Collectors.toMap(PipelineSourceTableEntity::getId, pipelineSourceTableEntity -> pipelineSourceTableEntity));

        Map<String, PipelineSourceTableEntity> sourceTableEntityMapInRequest =
                sourceTableEntitiesInRequest.stream().collect(Collectors.toMap(PipelineSourceTableEntity::getId, pipelineSourceTableEntity -> pipelineSourceTableEntity));

        List<PipelineExecuteRecordEntity> pipelineTables = recordService.getPipelineTables(taskId);

        // Records are keyed by table full name; the lookup further down uses the source table's
        // full name, so one record per executed source table is expected.
        Map<String, PipelineExecuteRecordEntity> recordEntityMap = pipelineTables.stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getTableFullName, p -> p));

        Map<String, PipelineTargetTableEntity> targetEntityMapInRequest =
                targetTableEntitiesInRequest.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, targetEntity -> targetEntity));

        Map<String, PipelineTargetTableEntity> targetEntityMapInDB =
                targetTableEntitiesInDB.stream().collect(Collectors.toMap(PipelineTargetTableEntity::getId, targetEntity -> targetEntity));

        // Collects stored target tables already handled, so a target shared by several source
        // tables is checked only once, by the first source that reaches it.
        Set<DBTable> targetTables = new HashSet<>();

        for (PipelineSourceTableEntity sourceTableEntityInDB : sourceTableEntitiesInDB) {

            String targetEntityId = sourceTableEntityInDB.getTargetTableId();

            PipelineSourceTableEntity sourceTableEntityInRequest = sourceTableEntityMapInRequest.get(sourceTableEntityInDB.getId());
            // A source table absent from the request keeps its stored target id, so it can only
            // report its target as missing, never as renamed.
            String targetEntityIdInRequest = sourceTableEntityInRequest == null ? targetEntityId : sourceTableEntityInRequest.getTargetTableId();
            PipelineTargetTableEntity targetTableEntityInRequest = targetEntityMapInRequest.get(targetEntityIdInRequest);

            //区分targetTable 是否有执行过

            PipelineTargetTableEntity targetTableEntityInDB = targetEntityMapInDB.get(targetEntityId);

            // Sources whose stored target id matches no stored target entity are skipped entirely.
            if (targetTableEntityInDB != null && !targetTables.contains(targetTableEntityInDB.transformToDBTable())) {

                targetTables.add(targetTableEntityInDB.transformToDBTable());

                // The request no longer contains the target the source maps to, so the stored
                // target is marked removed.
                if (targetTableEntityInRequest == null) {
                    removedTargetEntities.add(targetTableEntityInDB);
                    continue;
                }

                // Example: stored source S points to T1 and the request points S to T2; the ids
                // differ, so if a record exists for S's full name the rename is rejected,
                // otherwise it is logged and T1 is reported removed.
                if (!StringUtils.equals(targetTableEntityInDB.getId(), targetTableEntityInRequest.getId())) {
                    DBTable sourceDbTable = sourceTableEntityInDB.transformToDBTable();
                    DBTable dbTableInDB = targetTableEntityInDB.transformToDBTable();
                    DBTable dbTableInRequest = targetTableEntityInRequest.transformToDBTable();

                    String tableNameChangeMessage = I18nUtil
                            .getLocText("FDL_Pipeline_Task_Target_Table_Name_Change", new String[] {sourceDbTable.getFullName(), dbTableInDB.getFullName(), dbTableInRequest.getFullName()});
                    // Only the source table's record decides whether its target counts as
                    // executed.
                    boolean targetTableExecuted = recordEntityMap.get(sourceDbTable.getFullName()) != null;

                    if (targetTableExecuted) {
                        throw FineDPException.asException(PipelineTaskErrorCode.TARGET_TABLE_NAME_CHANGE_NOT_ALLOWED, tableNameChangeMessage);
                    }

                    DPLogger.getLogger().info(tableNameChangeMessage);
                    removedTargetEntities.add(targetTableEntityInDB);

                }
            }
        }


        //源表信息，面板侧提交时未传递信息，需要保留之前的
        sourceTableEntitiesInRequest.forEach(sourceTableEntityInRequest -> {
            // Only sources that survived pruning and already exist in storage get stored values;
            // new sources are left as sent.
            String id = sourceTableEntityInRequest.getId();
            PipelineSourceTableEntity sourceTableEntityInDB = sourceTableEntityMapInDB.get(id);
            if (sourceTableEntityInDB != null) {
                if (CollectionUtils.isEmpty(sourceTableEntityInRequest.getColumns())) {
                    //未有变化时，保留column
                    sourceTableEntityInRequest.setColumns(sourceTableEntityInDB.getColumns());
                }
                // Full-sync state and topic are copied whether or not columns were sent, since the
                // request does not carry them.
                sourceTableEntityInRequest.setFullSyncFinished(sourceTableEntityInDB.isFullSyncFinished());
                sourceTableEntityInRequest.setTopic(sourceTableEntityInDB.getTopic());
            }
        });


        // Built from the pruned stored list, so targets removed by checkRemoveTable never supply
        // columns here.
        Map<String, PipelineTargetTableEntity> targetTableEntityMapInDB = targetTableEntitiesInDB.stream()
                .collect(Collectors.toMap(PipelineTargetTableEntity::getId, targetEntity -> targetEntity));

        targetTableEntitiesInRequest.forEach(targetTableEntityInRequest -> {
            //先按ID获取数据库实体
            PipelineTargetTableEntity targetTableEntityInDB = targetTableEntityMapInDB.get(targetTableEntityInRequest.getId());

            //获取到的数据库实体为空  则根据任务ID和表名获取
            if (targetTableEntityInDB == null) {
                // Fallback for a request target with a fresh id: the id generated from the task id
                // and table name is tried against the stored ids.
                targetTableEntityInDB = targetTableEntityMapInDB.get(PipelineTaskUtils.generateTableEntityId(taskId, targetTableEntityInRequest.getTable()));
            }


            // Columns and advanced config are carried over together, and only when the request
            // sent no columns.
            if (targetTableEntityInDB != null && CollectionUtils.isEmpty(targetTableEntityInRequest.getColumns())) {
                //未有变化时，保留column
                targetTableEntityInRequest.setColumns(targetTableEntityInDB.getColumns());
                targetTableEntityInRequest.setAdvancedConfig(targetTableEntityInDB.getAdvancedConfig());
            }
        });

        // Adds stored sources missing from the request to those pruned by checkRemoveTable; pruned
        // ones are no longer in the stored list, so they are not counted twice.
        removedSourceEntities.addAll(getRemovedEntities(sourceTableEntitiesInDB, sourceTableEntitiesInRequest, PipelineSourceTableEntity::getId));

        List<PipelineGroupEntity> removeGroupEntities = getRemovedEntities(pipelineTaskWholeEntityInDB.getGroupEntities(),
                newPipelineTaskWholeEntity.getGroupEntities(), PipelineGroupEntity::getId);

        List<PipelineMapConfigEntity> removeMapConfigEntities = getRemovedEntities(pipelineTaskWholeEntityInDB.getMapConfigEntities(),
                newPipelineTaskWholeEntity.getMapConfigEntities(), PipelineMapConfigEntity::getId);

        List<PipelineTable2GroupEntity> removeTable2GroupEntities = getRemovedEntities(pipelineTaskWholeEntityInDB.getTable2GroupEntities(),
                newPipelineTaskWholeEntity.getTable2GroupEntities(), PipelineTable2GroupEntity::getId);

        // Compared against the pruned stored map, so a stored source pruned because it newly
        // gained a table-to-table mapping shows up both as removed and as added.
        List<PipelineSourceTableEntity> addSourceEntities = sourceTableEntitiesInRequest.stream()
                .filter(sourceEntity -> !sourceTableEntityMapInDB.containsKey(sourceEntity.getId())).collect(Collectors.toList());

        //更新PipelineTaskEntity
        pipelineTaskWholeEntityInDB.setPipelineTaskEntity(newPipelineTaskWholeEntity.getPipelineTaskEntity());
        //更新SourceTableEntities
        pipelineTaskWholeEntityInDB.setSourceTableEntities(sourceTableEntitiesInRequest);
        //更新TargetTableEntities
        pipelineTaskWholeEntityInDB.setTargetTableEntities(targetTableEntitiesInRequest);
        // From here the stored entity holds exactly the request's parts, with the carried-over
        // values already written into them.
        pipelineTaskWholeEntityInDB.setConfigEntity(newPipelineTaskWholeEntity.getConfigEntity());
        pipelineTaskWholeEntityInDB.setGroupEntities(newPipelineTaskWholeEntity.getGroupEntities());
        pipelineTaskWholeEntityInDB.setTable2GroupEntities(newPipelineTaskWholeEntity.getTable2GroupEntities());
        pipelineTaskWholeEntityInDB.setMapConfigEntities(newPipelineTaskWholeEntity.getMapConfigEntities());

        // Full names are rebuilt from database, schema and table of every removed source entity,
        // whichever step removed it.
        Set<String> removedSourceTableFullNames = removedSourceEntities.stream().map(sourceEntity -> DBTable.ofDBTable(sourceEntity.getDatabase(), sourceEntity.getSchema(), sourceEntity.getTable())).map(DBTable::getFullName)
                .collect(Collectors.toSet());

        return PipelineTaskDiffInfo.newBuilder()
                .setRemovedSourceEntities(removedSourceEntities)
                .setAddedSourceEntities(addSourceEntities)
                .setRemovedTargetEntities(removedTargetEntities)
                .setRemovedSourceTableFullNames(removedSourceTableFullNames)
                .setRemoveGroupEntities(removeGroupEntities).setRemoveMapConfigEntities(removeMapConfigEntities)
                .setRemoveTable2GroupEntities(removeTable2GroupEntities).build();
    }

    /**
     * Returns the stored entities whose id does not occur in the request list; an empty or null
     * stored list gives an immutable empty list. Duplicate ids in the request list make toMap
     * throw.
     */
    private <T> List<T> getRemovedEntities(List<T> entitiesInDB, List<T> entitiesInRequest, Function<T, String> idGetter) {
        if (CollectionUtils.isEmpty(entitiesInDB)) {
            return Collections.emptyList();
        }
        Map<String, T> entityMap = entitiesInRequest.stream().collect(Collectors.toMap(idGetter, Function.identity()));
        return entitiesInDB.stream()
                .filter(entity -> !entityMap.containsKey(idGetter.apply(entity)))
                .collect(Collectors.toList());
    }



    /**
     * 对于映射配置中,源表和目标表的不同
     *
     * @param newPipelineTaskWholeEntity 新的配置
     * @param pipelineTaskWholeEntityInDB 原有配置
     * @return 待移除的源表和目标表配置
     */
    private Pair<List<PipelineSourceTableEntity>,List<PipelineTargetTableEntity>> checkRemoveTable(PipelineTaskWholeEntity newPipelineTaskWholeEntity, PipelineTaskWholeEntity pipelineTaskWholeEntityInDB) {
        // Source ids of stored mappings that link a single table to a single table.
        Set<String> tableToTableSetInDB = pipelineTaskWholeEntityInDB.getMapConfigEntities().stream()
                .filter(mapConfigEntity -> mapConfigEntity.getTableMapType() == PipelineMapConfigEntity.MapType.TABLE_TO_TABLE)
                .map(PipelineMapConfigEntity::getSourceId).collect(Collectors.toSet());

        Set<String> tableToTableSetInRequest = newPipelineTaskWholeEntity.getMapConfigEntities().stream()
                .filter(mapConfigEntity -> mapConfigEntity.getTableMapType() == PipelineMapConfigEntity.MapType.TABLE_TO_TABLE)
                .map(PipelineMapConfigEntity::getSourceId).collect(Collectors.toSet());

        Set<String> removeSourceIds = new HashSet<>();

        // A table-to-table mapping dropped by the request marks its source for removal.
        for (String sourceTableId : tableToTableSetInDB) {
            if (!tableToTableSetInRequest.contains(sourceTableId)) {
                removeSourceIds.add(sourceTableId);
            }
        }

        // Targets of sources whose table-to-table mapping was dropped are removed as well, looked
        // up through the stored source entities.
        Set<String> removeTargetIds = new HashSet<>();
        for (PipelineSourceTableEntity sourceTableEntity : pipelineTaskWholeEntityInDB.getSourceTableEntities()) {
            if (removeSourceIds.contains(sourceTableEntity.getId())) {
                removeTargetIds.add(sourceTableEntity.getTargetTableId());
            }
        }

        // A source that newly gains a table-to-table mapping is also marked, but only after the
        // target step above, so its stored target is not removed here.
        for (String sourceTableId : tableToTableSetInRequest) {
            if (!tableToTableSetInDB.contains(sourceTableId)) {
                removeSourceIds.add(sourceTableId);
            }
        }

        // Maps each stored table-to-group id to its group id; a null group id makes toMap throw
        // NullPointerException.
        Map<String, String> tableId2GroupIdInDB = pipelineTaskWholeEntityInDB.getTable2GroupEntities().stream()
                .collect(Collectors.toMap(PipelineTable2GroupEntity::getId, PipelineTable2GroupEntity::getGroupId));
        for (PipelineTable2GroupEntity table2GroupEntity : newPipelineTaskWholeEntity.getTable2GroupEntities()) {
            String groupId = tableId2GroupIdInDB.get(table2GroupEntity.getId());
            // Table moved from one group to another: its id is marked for source removal. Entries
            // without a stored group, or still in the same group, are ignored.
            if (StringUtils.isNotEmpty(groupId)
                    && !StringUtils.equals(groupId, table2GroupEntity.getGroupId())) {
                // 表组拆分
                removeSourceIds.add(table2GroupEntity.getId());
            }
        }

        //判断groupToTable  源表组
        Set<String> sourceGroupIds = newPipelineTaskWholeEntity.getMapConfigEntities().stream()
                .filter(mapConfigEntity -> mapConfigEntity.getTableMapType() == PipelineMapConfigEntity.MapType.GROUP_TO_TABLE)
                .map(PipelineMapConfigEntity::getSourceId).collect(Collectors.toSet());
        // A stored group-to-table mapping whose source group is no longer mapped that way in the
        // request loses its target table.
        for (PipelineMapConfigEntity mapConfigEntity : pipelineTaskWholeEntityInDB.getMapConfigEntities()) {
            if (mapConfigEntity.getTableMapType() == PipelineMapConfigEntity.MapType.GROUP_TO_TABLE) {
                if (!sourceGroupIds.contains(mapConfigEntity.getSourceId())) {
                    removeTargetIds.add(mapConfigEntity.getTargetId());
                }
            }
        }

        List<PipelineSourceTableEntity> removeSourceEntities = new ArrayList<>();
        // Removes matching sources from the stored entity's own list through the iterator, so the
        // caller sees the pruned list afterwards.
        for (Iterator<PipelineSourceTableEntity> iterator = pipelineTaskWholeEntityInDB.getSourceTableEntities().iterator(); iterator.hasNext(); ) {
            PipelineSourceTableEntity sourceEntity = iterator.next();
            if (removeSourceIds.contains(sourceEntity.getId()) ) {
                iterator.remove();
                removeSourceEntities.add(sourceEntity);
            }
        }

        List<PipelineTargetTableEntity> removeTargetEntities = new ArrayList<>();
        // Same in-place pruning for target tables, driven by the collected target ids.
        for (Iterator<PipelineTargetTableEntity> iterator = pipelineTaskWholeEntityInDB.getTargetTableEntities().iterator(); iterator.hasNext(); ) {
            PipelineTargetTableEntity targetTableEntity = iterator.next();
            if (removeTargetIds.contains(targetTableEntity.getId())) {
                iterator.remove();
                removeTargetEntities.add(targetTableEntity);
            }
        }

        // Both lists are ArrayLists, so the caller may keep appending to them.
        return Pair.of(removeSourceEntities,removeTargetEntities);

    }


}
