/*
 * Contract for recording a pipeline task's lineage when it is saved and removing it by task id.
 */
package com.fr.dp.lineage.application.services;

import com.fr.dp.conf.entity.PipelineTaskWholeEntity;

public interface PipelineLineageService {

    void addLineage(PipelineTaskWholeEntity pipelineTaskWholeEntity, String taskName);

    void removeLineage(String workId);

}
