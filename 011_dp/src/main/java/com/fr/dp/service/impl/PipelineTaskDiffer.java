package com.fr.dp.service.impl;

import com.fr.dp.conf.entity.PipelineTaskWholeEntity;

/**
 * The returned diff lists removed items, plus added source tables; no other additions are
 * recorded.
 */
public interface PipelineTaskDiffer {
    /**
     * 重置实体并生成修改明细
     * @param oldTaskEntity 数据同步任务的旧实体
     * @param newTaskEntity 数据同步任务的新实体
     * @return 修改映射关系的明细
     */
    PipelineTaskDiffInfo resetEntityAndGenDiffInfo(PipelineTaskWholeEntity oldTaskEntity, PipelineTaskWholeEntity newTaskEntity);
}
