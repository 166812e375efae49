/*
 * Turns one record into a Kafka offset save point. It reads pipelineTaskId, tableFullName and
 * offset from the Configuration, with offset defaulting to 0 when missing. It then hands them to
 * the shared KafkaTargetOffsetSavePointAdapter, which saves the point for that task and table.
 */
package com.fr.dp.service;

import com.fr.dp.dao.DAORecorder;
import com.fr.dp.savepoint.application.adapter.KafkaTargetOffsetSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.util.Configuration;

public class PipelineOffsetRecorder implements DAORecorder {

    @Override
    public void saveRecords(Configuration record) {
        String pipelineTaskId = record.getString("pipelineTaskId");
        String tableFullName = record.getString("tableFullName");
        long offset = record.getLong("offset", 0L);
        KafkaOffsetSavePoint kafkaOffsetSavePoint = new KafkaOffsetSavePoint(offset);
        KafkaTargetOffsetSavePointAdapter.getInstance().save(pipelineTaskId, tableFullName, kafkaOffsetSavePoint);
    }
}
