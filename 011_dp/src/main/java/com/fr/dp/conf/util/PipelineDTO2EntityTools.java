/*
 * Converts a complete pipeline task DTO into the set of persistence entities. dtoToEntity builds a
 * task entity and a config entity from the same task id, then has createTableEntities walk every
 * table mapping. For each mapping a target table entity is built first, then the source side:
 * either a group with its member tables and table-to-group links, or a single source table. A map
 * config entity then links source to target. Every method is static and works only on its
 * arguments and local lists, so no state survives between calls.
 */
package com.fr.dp.conf.util;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineSourceDTO;
import com.fr.dp.conf.service.dto.config.PipelineTargetConfigDTO;
import com.fr.dp.conf.service.dto.group.PipelineSourceGroupDTO;
import com.fr.dp.conf.service.dto.map.PipelineGroupMapDTO;
import com.fr.dp.conf.service.dto.table.PipelineSourceTableDTO;
import com.fr.dp.conf.service.valueobject.TableEntityResult;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 将pipeline的各个dto转换为entity
 */
public class PipelineDTO2EntityTools {

    /**
     * The task entity and config entity both take the DTO id directly, and every table-level
     * entity receives it as taskId. That one id ties all the resulting entities to the task.
     */
    public static PipelineTaskWholeEntity dtoToEntity(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        PipelineTaskEntity taskEntity = createTaskEntity(pipelineTaskAllConfigDTO);
        PipelineConfigEntity configEntity = createConfigEntity(pipelineTaskAllConfigDTO);
        TableEntityResult tableEntities = createTableEntities(pipelineTaskAllConfigDTO);
        PipelineTaskWholeEntity pipelineTaskWholeEntity = new PipelineTaskWholeEntity();
        pipelineTaskWholeEntity.setPipelineTaskEntity(taskEntity);
        pipelineTaskWholeEntity.setConfigEntity(configEntity);
        pipelineTaskWholeEntity.setSourceTableEntities(tableEntities.getSourceTableEntities());
        pipelineTaskWholeEntity.setTargetTableEntities(tableEntities.getTargetTableEntities());
        pipelineTaskWholeEntity.setGroupEntities(tableEntities.getGroupEntities());
        pipelineTaskWholeEntity.setMapConfigEntities(tableEntities.getMapConfigEntities());
        pipelineTaskWholeEntity.setTable2GroupEntities(tableEntities.getTable2GroupEntities());

        return pipelineTaskWholeEntity;
    }


    /**
     * The sync type is read from the source config, not the target. A missing source or target
     * config throws a NullPointerException before any field is set.
     */
    private static PipelineTaskEntity createTaskEntity(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        PipelineTaskEntity taskEntity = new PipelineTaskEntity();
        PipelineSourceDTO sourceConfig = pipelineTaskAllConfigDTO.getSourceConfig();
        PipelineTargetConfigDTO targetConfig = pipelineTaskAllConfigDTO.getTargetConfig();

        //id
        taskEntity.setId(pipelineTaskAllConfigDTO.getId());
        //同步类型
        taskEntity.setSyncType(sourceConfig.getSyncType());
        //source 连接名称
        taskEntity.setSourceConnectionName(sourceConfig.getConnectionName());
        //source 连接配置类型
        taskEntity.setSourceType(sourceConfig.getConnectionType());
        //target 连接名称
        taskEntity.setTargetConnectionName(targetConfig.getConnectionName());
        //target 连接配置类型
        taskEntity.setTargetType(targetConfig.getConnectionType());

        return taskEntity;
    }


    /**
     * Gives the config entity the same id as the task entity. Each of the three config DTOs
     * converts itself into its bean.
     */
    private static PipelineConfigEntity createConfigEntity(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        PipelineConfigEntity pipelineConfigEntity = new PipelineConfigEntity();
        pipelineConfigEntity.setId(pipelineTaskAllConfigDTO.getId());
        pipelineConfigEntity.setSourceConfig(pipelineTaskAllConfigDTO.getSourceConfig().toSourceConfigBean());
        pipelineConfigEntity.setTargetConfig(pipelineTaskAllConfigDTO.getTargetConfig().toTargetConfigBean());
        pipelineConfigEntity.setControlConfig(pipelineTaskAllConfigDTO.getControlConfig().toControlConfigBean());
        return pipelineConfigEntity;
    }

    /**
     * Returns five parallel lists. Source tables from single-table mappings and from groups go
     * into the same sourceTableEntities list.
     */
    private static TableEntityResult createTableEntities(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        String taskId = pipelineTaskAllConfigDTO.getId();
        List<PipelineSourceTableEntity> sourceTableEntities = new ArrayList<>();
        List<PipelineTargetTableEntity> targetTableEntities = new ArrayList<>();
        List<PipelineGroupEntity> groupEntities = new ArrayList<>();
        List<PipelineMapConfigEntity> mapConfigEntities = new ArrayList<>();
        List<PipelineTable2GroupEntity> table2GroupEntities = new ArrayList<>();

        List<PipelineGroupMapDTO> tableMappings = pipelineTaskAllConfigDTO.getTableMappings();
        // A null mapping list throws here. An empty one yields five empty lists.
        for (PipelineGroupMapDTO tableMapping : tableMappings) {
            // The target is built first because its id is needed twice: as the map config's target
            // id, and stamped into every source table entity of this mapping.
            PipelineTargetTableEntity pipelineTargetTableEntity = tableMapping.getTarget().toEntity(taskId, pipelineTaskAllConfigDTO.getTargetConfig());
            targetTableEntities.add(pipelineTargetTableEntity);
            String sourceId;
            String targetId = pipelineTargetTableEntity.getId();
            // Stays TABLE_TO_TABLE unless the GROUP branch overwrites it.
            PipelineMapConfigEntity.MapType mapType = PipelineMapConfigEntity.MapType.TABLE_TO_TABLE;
            switch (tableMapping.getSource().getTableType()) {
                case GROUP:
                    mapType = PipelineMapConfigEntity.MapType.GROUP_TO_TABLE;
                    PipelineGroupEntity pipelineGroupEntity = ((PipelineSourceGroupDTO) tableMapping.getSource()).toEntity(taskId);
                    groupEntities.add(pipelineGroupEntity);
                    sourceId = pipelineGroupEntity.getId();
                    // Expands the group into one source table entity per member table plus one
                    // link row per table. All of them point at this mapping's target id.
                    Pair<List<PipelineTable2GroupEntity>, List<PipelineSourceTableEntity>> sourceTableAndGroupMap = getSourceTableAndGroupMap(taskId, (PipelineSourceGroupDTO) tableMapping.getSource(), pipelineTargetTableEntity.getId());
                    table2GroupEntities.addAll(sourceTableAndGroupMap.getLeft());
                    sourceTableEntities.addAll(sourceTableAndGroupMap.getRight());
                    break;
                case TABLE:
                    PipelineSourceTableEntity sourceTableEntity = ((PipelineSourceTableDTO) tableMapping.getSource()).toEntity(taskId, pipelineTargetTableEntity.getId());
                    sourceTableEntities.add(sourceTableEntity);
                    sourceId = sourceTableEntity.getId();
                    break;
                // Any other table type aborts the whole conversion, so no partial result is
                // returned.
                default:
                    throw new IllegalArgumentException("Unknown table type: " + tableMapping.getSource().getTableType());
            }
            // Exactly one map config per mapping is created, whichever branch ran. It holds the
            // ids chosen in the switch.
            mapConfigEntities.add(createMapConfigEntity(taskId, tableMapping, sourceId, targetId, mapType));
        }

        // 仅增量同步时将源表标记为全量同步已完成
        sourceTableEntities.forEach(entity -> entity.setFullSyncFinished(pipelineTaskAllConfigDTO.getSourceConfig().getSyncType() == SyncType.INCREMENTAL));

        // By this point every source table has fullSyncFinished set: true only when the source
        // sync type is INCREMENTAL, otherwise false.
        return new TableEntityResult(sourceTableEntities, targetTableEntities, groupEntities, mapConfigEntities, table2GroupEntities);
    }

    /**
     * The map config id is combined from the task id and the mapping's own id. The column map type
     * is taken from the mapping's target, not its source.
     */
    private static PipelineMapConfigEntity createMapConfigEntity(String taskId, PipelineGroupMapDTO tableMapping, String sourceId, String targetId, PipelineMapConfigEntity.MapType mapType) {
        PipelineMapConfigEntity mapConfigEntity = new PipelineMapConfigEntity();

        mapConfigEntity.setId(PipelineTaskUtils.getEntityId(taskId, tableMapping.getId()));
        mapConfigEntity.setSourceId(sourceId);
        mapConfigEntity.setTargetId(targetId);
        mapConfigEntity.setTableMapType(mapType);
        //列映射使用target中的方式
        mapConfigEntity.setColumnMapType(tableMapping.getTarget().getMapType());
        return mapConfigEntity;
    }


    /**
     * Returns the table-to-group links on the left and the source tables on the right, in matching
     * order. The group id is recomputed here with getEntityId from the task id and the group DTO
     * id, not taken from the group entity built by the caller.
     */
    private static Pair<List<PipelineTable2GroupEntity>, List<PipelineSourceTableEntity>> getSourceTableAndGroupMap(String taskId, PipelineSourceGroupDTO sourceGroupDTO, String targetTableId) {
        List<PipelineTable2GroupEntity> table2GroupEntities = new ArrayList<>();
        List<PipelineSourceTableEntity> sourceTableEntities = new ArrayList<>();
        String groupEntityId = PipelineTaskUtils.getEntityId(taskId, sourceGroupDTO.getId());
        for (PipelineSourceTableDTO sourceTableDTO : sourceGroupDTO.getSourceTables()) {
            PipelineSourceTableEntity sourceTableEntity = sourceTableDTO.toEntity(taskId, targetTableId);
            sourceTableEntities.add(sourceTableEntity);
            // Builds a fresh column map for each member table, with identical content every time.
            table2GroupEntities.add(new PipelineTable2GroupEntity(sourceTableEntity.getId(), groupEntityId, getColumnMap(sourceGroupDTO.getColumns())));
        }
        return Pair.of(table2GroupEntities, sourceTableEntities);
    }

    //组内所有表对group的列映射都相同，均由dto中的列得到
    private static Map<String, String> getColumnMap(List<PipelineColumnBean> columns) {
        // Maps each column name to itself. For example, columns id and amount give {id=id,
        // amount=amount}. A repeated name makes Collectors.toMap throw IllegalStateException, and
        // a null name throws NullPointerException.
        return columns.stream()
                .map(SqlFieldBean::getName)
                .collect(Collectors.toMap(Function.identity(), Function.identity()));
    }

}
