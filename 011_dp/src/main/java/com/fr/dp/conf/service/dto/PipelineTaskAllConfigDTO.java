/*
 * Editable form of one task's whole configuration, assembled by createByEntity from the stored
 * rows. The config row supplies the source, target and control settings. The table, group and
 * table-to-group rows are indexed and passed with the mapping rows to
 * PipelineGroupMapDTO.createByEntities, which builds the table mappings. The id comes from the
 * task row; taskName is left for the caller to set.
 */
package com.fr.dp.conf.service.dto;

import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.service.dto.config.PipelineControlConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineSourceDTO;
import com.fr.dp.conf.service.dto.config.PipelineTargetConfigDTO;
import com.fr.dp.conf.service.dto.map.PipelineGroupMapDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The whole configuration of a pipeline task as the configuration page edits it: the source,
 * target and control settings and the table mappings.
 */
public class PipelineTaskAllConfigDTO {

    /**
     * When built by createByEntity, this holds the same value as the task row's id.
     */
    private String id;

    private String taskName;

    private PipelineSourceDTO sourceConfig;

    private PipelineTargetConfigDTO targetConfig;

    private PipelineControlConfigDTO controlConfig;

    /**
     * Starts as an empty list, so a DTO built by hand has no null mappings; setTableMappings
     * replaces the list itself.
     */
    private List<PipelineGroupMapDTO> tableMappings = new ArrayList<>();

    /**
     * Builds the DTO from the stored rows of one task. The task name is not stored with them.
     */
    public static PipelineTaskAllConfigDTO createByEntity(PipelineTaskEntity taskEntity,
                                                          PipelineConfigEntity configEntity,
                                                          List<PipelineTargetTableEntity> targetTableEntities,
                                                          List<PipelineSourceTableEntity> sourceTableEntities,
                                                          List<PipelineGroupEntity> groupEntities,
                                                          List<PipelineMapConfigEntity> mapConfigEntities,
                                                          List<PipelineTable2GroupEntity> table2GroupEntities) {
        PipelineTaskAllConfigDTO dto = new PipelineTaskAllConfigDTO();
        // taskEntity must be non-null; only its id is read.
        dto.setId(taskEntity.getId());
        // Without a config row, the three config DTOs stay null, but the mappings are still built.
        if (configEntity != null) {
            dto.setSourceConfig(PipelineSourceDTO.createByBean(configEntity.getSourceConfig()));
            dto.setTargetConfig(PipelineTargetConfigDTO.createByBean(configEntity.getTargetConfig()));
            dto.setControlConfig(PipelineControlConfigDTO.createByBean(configEntity.getControlConfig()));
        }
        // Collectors.toMap throws IllegalStateException when two rows share an id, and a null
        // element throws NullPointerException. For example, two group rows that both have id g1
        // make this call fail instead of keeping one of them.
        Map<String, PipelineGroupEntity> groupEntityMap = groupEntities.stream()
                .collect(Collectors.toMap(PipelineGroupEntity::getId, Function.identity()));
        Map<String, PipelineSourceTableEntity> sourceTableEntityMap = sourceTableEntities.stream()
                .collect(Collectors.toMap(PipelineSourceTableEntity::getId, Function.identity()));
        Map<String, PipelineTargetTableEntity> targetTableEntityMap = targetTableEntities.stream()
                .collect(Collectors.toMap(PipelineTargetTableEntity::getId, Function.identity()));
        // groupingBy collects the table-to-group links per groupId: links (t1,g1), (t2,g1) and
        // (t3,g2) give g1 -> [t1, t2] and g2 -> [t3]. A null groupId throws NullPointerException.
        Map<String, List<PipelineTable2GroupEntity>> group2SourceTables = table2GroupEntities.stream()
                .collect(Collectors.groupingBy(PipelineTable2GroupEntity::getGroupId));
        // All four indexes are built before this call, which receives the mapping rows together
        // with them.
        dto.setTableMappings(PipelineGroupMapDTO.createByEntities(mapConfigEntities, groupEntityMap,
                sourceTableEntityMap, targetTableEntityMap, group2SourceTables));
        return dto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public PipelineSourceDTO getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(PipelineSourceDTO sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public PipelineTargetConfigDTO getTargetConfig() {
        return targetConfig;
    }

    public void setTargetConfig(PipelineTargetConfigDTO targetConfig) {
        this.targetConfig = targetConfig;
    }

    public PipelineControlConfigDTO getControlConfig() {
        return controlConfig;
    }

    public void setControlConfig(PipelineControlConfigDTO controlConfig) {
        this.controlConfig = controlConfig;
    }

    public List<PipelineGroupMapDTO> getTableMappings() {
        return tableMappings;
    }

    public void setTableMappings(List<PipelineGroupMapDTO> tableMappings) {
        this.tableMappings = tableMappings;
    }
}
