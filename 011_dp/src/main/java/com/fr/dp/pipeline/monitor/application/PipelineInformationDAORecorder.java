/*
 * Implements DAORecorder by turning one Configuration record of per-table sync counters into a
 * single save call on PipelineSyncInformation. The source table id is derived from the record's
 * taskId and tableFullName, and any counter missing from the record is saved as 0.
 */
package com.fr.dp.pipeline.monitor.application;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.dao.DAORecorder;
import com.fr.dp.dao.SaveRecordException;
import com.fr.dp.pipeline.monitor.application.service.PipelineSyncInformationImpl;
import com.fr.dp.util.Configuration;
import com.fr.dp.utils.PipelineTaskUtils;

public class PipelineInformationDAORecorder implements DAORecorder{
    /**
     * Resolved once, when the class loads, through DPServiceFactory, and shared by every instance.
     */
    private static final PipelineSyncInformation pipelineSyncInformation = DPServiceFactory.getService(PipelineSyncInformationImpl.class);
    @Override
    public void saveRecords(Configuration record) throws SaveRecordException {
        String taskId = record.getString("taskId");
        String tableFullName = record.getString("tableFullName");
        String sourceTableId = PipelineTaskUtils.generateTableEntityId(taskId, tableFullName);
        // The argument order follows the interface: the three read counters, then the three
        // succeeded-write counters, then failed writes.
        pipelineSyncInformation.save(
                taskId,
                sourceTableId,
                record.getLong("readInsertRecords", 0),
                record.getLong("readUpdateRecords", 0),
                record.getLong("readDeleteRecords", 0),
                record.getLong("insertSucceedRecords", 0),
                record.getLong("updateSucceedRecords", 0),
                record.getLong("deleteSucceedRecords", 0),
                record.getLong("writeFailedRecords", 0)
        );

    }


}
