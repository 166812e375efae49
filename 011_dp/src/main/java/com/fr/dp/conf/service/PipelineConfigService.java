package com.fr.dp.conf.service;

import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineTaskConfigDTO;
import com.fr.dp.conf.service.dto.map.PipelineTable2GroupBean;

import java.util.List;
import java.util.Optional;

/**
 * Stores and reads the whole configuration of pipeline tasks.
 */
public interface PipelineConfigService {

    /**
     * The task's configuration without its column mappings; empty when there is no such task.
     */
    Optional<PipelineTaskAllConfigDTO> getAllConfigWithOutColumn(String pipelineId);

    PipelineTaskConfigDTO createTask(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO);

    void createTaskByEntity(PipelineTaskWholeEntity pipelineTaskWholeEntity);

    PipelineTaskConfigDTO updateTask(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO);

    void delete(String taskId);

    List<PipelineTable2GroupBean> getTable2Groups(String taskId);

    PipelineTable2GroupBean getTable2GroupsByGroupId(String taskId, String groupDtoId);
}
