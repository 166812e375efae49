/*
 * Groups one draft pipeline with its config and its source and target table entities, so that
 * PipelineDraftWholeDAO can save, update and load them as a unit. It is a plain mutable holder. No
 * field is initialised, so the config and lists stay null until set, and the DAO's save and
 * updateDraft iterate the lists without null checks.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;

import java.util.List;

@Deprecated
public class PipelineDraftWholeEntity {
    private PipelineDraftEntity pipelineDraftEntity;
    /**
     * Getters hand back the stored list reference itself, so changes made through a returned list
     * are seen by this holder.
     */
    private List<PipelineSourceTableEntity> sourceTableEntities;
    private List<PipelineTargetTableEntity> targetTableEntities;
    private PipelineConfigEntity configEntity;

    public PipelineDraftEntity getPipelineDraftEntity() {
        return pipelineDraftEntity;
    }

    public void setPipelineDraftEntity(PipelineDraftEntity pipelineDraftEntity) {
        this.pipelineDraftEntity = pipelineDraftEntity;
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

    public PipelineConfigEntity getConfigEntity() {
        return configEntity;
    }

    public void setConfigEntity(PipelineConfigEntity configEntity) {
        this.configEntity = configEntity;
    }
}
