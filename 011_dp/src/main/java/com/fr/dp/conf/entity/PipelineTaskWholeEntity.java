/*
 * Groups everything that makes up one pipeline task in one object: the task itself, its source and
 * target tables, groups, map configs, table-to-group links and the config entity. Setters keep the
 * given lists by reference, so later changes to a list passed in show through the getter. Fields
 * that were never set stay null rather than empty.
 */
package com.fr.dp.conf.entity;

import java.util.List;

/**
 * Unlike PipelineConfigEntity, this class does not implement Serializable, so it cannot go through
 * Java serialization even though it holds one.
 */
public class PipelineTaskWholeEntity {

    private PipelineTaskEntity pipelineTaskEntity;

    private List<PipelineSourceTableEntity> sourceTableEntities;

    private List<PipelineTargetTableEntity> targetTableEntities;

    private List<PipelineGroupEntity> groupEntities;

    private List<PipelineMapConfigEntity> mapConfigEntities;
    
    private List<PipelineTable2GroupEntity> table2GroupEntities;
    
    /**
     * Holds the same Serializable config type used as a standalone PipelineConfigEntity; it is
     * null until setConfigEntity is called.
     */
    private PipelineConfigEntity configEntity;

    public PipelineTaskEntity getPipelineTaskEntity() {
        return pipelineTaskEntity;
    }

    public void setPipelineTaskEntity(PipelineTaskEntity pipelineTaskEntity) {
        this.pipelineTaskEntity = pipelineTaskEntity;
    }

    public List<PipelineSourceTableEntity> getSourceTableEntities() {
        return sourceTableEntities;
    }

    public void setSourceTableEntities(List<PipelineSourceTableEntity> sourceTableEntities) {
        this.sourceTableEntities = sourceTableEntities;
    }

    public List<PipelineTargetTableEntity> getTargetTableEntities() {
        return targetTableEntities;
    }

    public void setTargetTableEntities(List<PipelineTargetTableEntity> targetTableEntities) {
        this.targetTableEntities = targetTableEntities;
    }

    public List<PipelineGroupEntity> getGroupEntities() {
        return groupEntities;
    }

    public void setGroupEntities(List<PipelineGroupEntity> groupEntities) {
        this.groupEntities = groupEntities;
    }

    public List<PipelineMapConfigEntity> getMapConfigEntities() {
        return mapConfigEntities;
    }

    public void setMapConfigEntities(List<PipelineMapConfigEntity> mapConfigEntities) {
        this.mapConfigEntities = mapConfigEntities;
    }

    public List<PipelineTable2GroupEntity> getTable2GroupEntities() {
        return table2GroupEntities;
    }

    public void setTable2GroupEntities(List<PipelineTable2GroupEntity> table2GroupEntities) {
        this.table2GroupEntities = table2GroupEntities;
    }

	public PipelineConfigEntity getConfigEntity() {
		return configEntity;
	}

	public void setConfigEntity(PipelineConfigEntity configEntity) {
		this.configEntity = configEntity;
	}
}
