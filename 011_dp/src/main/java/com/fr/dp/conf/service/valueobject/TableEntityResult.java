/*
 * Bundles the five entity lists built from one pipeline task's table mappings, so a single method
 * can return them together. The fields are final, but the constructor keeps the given list
 * references and each getter hands back that same reference, so a caller that changes a returned
 * list changes the holder's contents too.
 */
package com.fr.dp.conf.service.valueobject;

import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;

import java.util.List;

public class TableEntityResult {
    private final List<PipelineSourceTableEntity> sourceTableEntities;
    private final List<PipelineTargetTableEntity> targetTableEntities;
    private final List<PipelineGroupEntity> groupEntities;
    private final List<PipelineMapConfigEntity> mapConfigEntities;
    private final List<PipelineTable2GroupEntity> table2GroupEntities;


    /**
     * Nothing is copied or null-checked. PipelineDTO2EntityTools always passes five new
     * ArrayLists, and each is empty when the task has no table mappings.
     */
    public TableEntityResult(List<PipelineSourceTableEntity> sourceTableEntities, List<PipelineTargetTableEntity> targetTableEntities, List<PipelineGroupEntity> groupEntities, List<PipelineMapConfigEntity> mapConfigEntities, List<PipelineTable2GroupEntity> table2GroupEntities) {
        this.sourceTableEntities = sourceTableEntities;
        this.targetTableEntities = targetTableEntities;
        this.groupEntities = groupEntities;
        this.mapConfigEntities = mapConfigEntities;
        this.table2GroupEntities = table2GroupEntities;
    }

    public List<PipelineSourceTableEntity> getSourceTableEntities() {
        return sourceTableEntities;
    }

    public List<PipelineTargetTableEntity> getTargetTableEntities() {
        return targetTableEntities;
    }

    public List<PipelineGroupEntity> getGroupEntities() {
        return groupEntities;
    }

    public List<PipelineMapConfigEntity> getMapConfigEntities() {
        return mapConfigEntities;
    }

    public List<PipelineTable2GroupEntity> getTable2GroupEntities() {
        return table2GroupEntities;
    }
}
