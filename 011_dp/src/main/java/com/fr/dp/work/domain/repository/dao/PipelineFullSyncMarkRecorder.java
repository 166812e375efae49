/*
 * Stores and restores one flag, whether a pipeline source table has finished its full sync,
 * through the pipeline task service. getInitRecords reports it under fullSyncFinished, and
 * saveRecords writes it back for the task and table named in the record.
 */
package com.fr.dp.work.domain.repository.dao;

import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.dao.DAORecorder;
import com.fr.dp.util.Configuration;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.application.service.PipelineTaskServiceImpl;

public class PipelineFullSyncMarkRecorder implements DAORecorder {

    private PipelineTaskService pipelineTaskService = DPServiceFactory.getService(PipelineTaskServiceImpl.class);
    @Override
    public Configuration getInitRecords(String taskId, String tableFullName) {
        PipelineSourceTableEntity sourceTableEntity = pipelineTaskService.getPipelineSourceTableEntity(taskId, tableFullName);
        Configuration configuration = Configuration.newDefault();
        configuration.set("fullSyncFinished", sourceTableEntity.isFullSyncFinished());
        return configuration;
    }

    @Override
    public void saveRecords(Configuration record) {
        String pipelineTaskId = record.getString("pipelineTaskId");
        String tableFullName = record.getString("tableFullName");
        // fullSyncFinished is read without a default, and the update goes straight through the
        // service without any DAOContext from the caller.
        boolean fullSyncFinished = record.getBool("fullSyncFinished");
        pipelineTaskService.updatePipelineSourceTableFullSyncStatus(pipelineTaskId, tableFullName, fullSyncFinished);
    }

}
