/*
 * Describes how a sync task's table mapping changed: source tables added and removed, the full
 * names of removed sources, and the target tables, groups, map configs and table-to-group links to
 * remove. Instances come only from newBuilder(). Each builder setter stores its argument and
 * returns the builder, and build() passes all seven values to the private constructor. The
 * collections are stored as given, with no copy, so later changes to them show through the
 * getters.
 */
package com.fr.dp.service.impl;

import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.third.javax.annotation.Nonnull;

import java.util.List;
import java.util.Set;

/**
 * @description: 数据同步任务修改映射关系的明细
 */
public class PipelineTaskDiffInfo {
    // 被删除的源表列表
    private final List<PipelineSourceTableEntity> removedSourceEntities;
    // 新增的源表列表
    private final List<PipelineSourceTableEntity> addedSourceEntities;
    // 被删除的源表全名列表
    private final Set<String> removedSourceTableFullNames;
    // 被删除的目标表列表
    private final List<PipelineTargetTableEntity> removedTargetEntities;
    // 被删除的目标表分组
    private final List<PipelineGroupEntity> removeGroupEntities;
    // 被删除的源表和目标表的映射配置
    private final List<PipelineMapConfigEntity> removeMapConfigEntities;
    // 被删除的目标表与分组的映射关系
    private final List<PipelineTable2GroupEntity> removeTable2GroupEntities;

    private PipelineTaskDiffInfo(@Nonnull List<PipelineSourceTableEntity> removedSourceEntities,
                         @Nonnull List<PipelineSourceTableEntity> addedSourceEntities,
                         @Nonnull Set<String> removedSourceTableFullNames,
                         @Nonnull List<PipelineTargetTableEntity> removedTargetEntities,
                         @Nonnull List<PipelineGroupEntity> removeGroupEntities,
                         @Nonnull List<PipelineMapConfigEntity> removeMapConfigEntities,
                         @Nonnull List<PipelineTable2GroupEntity> removeTable2GroupEntities) {
        this.removedSourceEntities = removedSourceEntities;
        this.addedSourceEntities = addedSourceEntities;
        this.removedSourceTableFullNames = removedSourceTableFullNames;
        this.removedTargetEntities = removedTargetEntities;
        this.removeGroupEntities = removeGroupEntities;
        this.removeMapConfigEntities = removeMapConfigEntities;
        this.removeTable2GroupEntities = removeTable2GroupEntities;
    }



    /**
     * Each getter returns the stored collection itself, so a caller that changes it changes what
     * every other holder of this instance sees.
     */
    public List<PipelineSourceTableEntity> getRemovedSourceEntities() {
        return removedSourceEntities;
    }

    public List<PipelineSourceTableEntity> getAddedSourceEntities() {
        return addedSourceEntities;
    }

    /**
     * This set is filled separately from removedSourceEntities, and nothing here keeps the two in
     * agreement.
     */
    public Set<String> getRemovedSourceTableFullNames() {
        return removedSourceTableFullNames;
    }

    public List<PipelineTargetTableEntity> getRemovedTargetEntities() {
        return removedTargetEntities;
    }

    public List<PipelineGroupEntity> getRemoveGroupEntities() {
        return removeGroupEntities;
    }

    public List<PipelineMapConfigEntity> getRemoveMapConfigEntities() {
        return removeMapConfigEntities;
    }

    public List<PipelineTable2GroupEntity> getRemoveTable2GroupEntities() {
        return removeTable2GroupEntities;
    }

    /**
     * This is the only way to build an instance, since the constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Its fields start as null. Calling a setter twice keeps the last value, and the builder can
     * be reused after build.
     */
    public static final class Builder {
        private List<PipelineSourceTableEntity> removedSourceEntities;
        private List<PipelineSourceTableEntity> addedSourceEntities;
        private Set<String> removedSourceTableFullNames;
        private List<PipelineTargetTableEntity> removedTargetEntities;
        private List<PipelineGroupEntity> removeGroupEntities;
        private List<PipelineMapConfigEntity> removeMapConfigEntities;
        private List<PipelineTable2GroupEntity> removeTable2GroupEntities;

        private Builder() {
        }

        public Builder setRemovedSourceEntities(List<PipelineSourceTableEntity> removedSourceEntities) {
            this.removedSourceEntities = removedSourceEntities;
            return this;
        }

        public Builder setAddedSourceEntities(List<PipelineSourceTableEntity> addedSourceEntities) {
            this.addedSourceEntities = addedSourceEntities;
            return this;
        }

        public Builder setRemovedSourceTableFullNames(Set<String> removedSourceTableFullNames) {
            this.removedSourceTableFullNames = removedSourceTableFullNames;
            return this;
        }

        public Builder setRemovedTargetEntities(List<PipelineTargetTableEntity> removedTargetEntities) {
            this.removedTargetEntities = removedTargetEntities;
            return this;
        }

        public Builder setRemoveGroupEntities(List<PipelineGroupEntity> removeGroupEntities) {
            this.removeGroupEntities = removeGroupEntities;
            return this;
        }

        public Builder setRemoveMapConfigEntities(List<PipelineMapConfigEntity> removeMapConfigEntities) {
            this.removeMapConfigEntities = removeMapConfigEntities;
            return this;
        }

        public Builder setRemoveTable2GroupEntities(List<PipelineTable2GroupEntity> removeTable2GroupEntities) {
            this.removeTable2GroupEntities = removeTable2GroupEntities;
            return this;
        }

        /**
         * Each call makes a new instance, but instances built from one builder share the same
         * collections.
         */
        public PipelineTaskDiffInfo build() {
            return new PipelineTaskDiffInfo(removedSourceEntities, addedSourceEntities, removedSourceTableFullNames, removedTargetEntities, removeGroupEntities, removeMapConfigEntities, removeTable2GroupEntities);
        }
    }
}
