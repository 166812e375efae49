/*
 * Records each dirty row from a full-sync write and turns the outcome into counter updates. It
 * pulls the row's primary-key values, saves the row through the pipeline dirty-data service under
 * a new random id, and offers it to the task's dirty-data collector. registerDirtyRecordCollector
 * must run before collectDirtyRecord, because the column list it stores is what maps record
 * positions to column names. collect maps the writer's counter names to full-sync counters on the
 * shared Communication and subtracts the same amount from the channel counters, so each record
 * moves out of the channel into succeeded or failed.
 */
package com.fr.dp.integration.core.statistics.plugin;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class FullSyncPluginCollector extends StdoutPluginCollector {

    /**
     * Column metadata in record order; it stays null until registerDirtyRecordCollector runs, and
     * collectDirtyRecord indexes it directly.
     */
    private List<DPMetaColumn> metaColumns;
    private final String taskId;
    private final String tableId;
    /**
     * Primary-key column names from the "primaryKeys" list; duplicates collapse, and each column
     * lookup is a set membership check.
     */
    private final Set<String> primaryKeys;

    public FullSyncPluginCollector(String jobId, String type, Configuration configuration, Communication communication, PluginType pluginType) {
        super(jobId, type, configuration, communication, pluginType);
        this.taskId = configuration.getString("pipelineTaskId");
        this.tableId = configuration.getString("sourceTableId");
        primaryKeys = new HashSet<>(configuration.getList("primaryKeys", String.class));
    }

    @Override
    public void registerDirtyRecordCollector(DirtyRecordCollector dirtyRecordCollector) {
        this.metaColumns = dirtyRecordCollector.getMetaColumns();
    }

    @Override
    public void collectDirtyRecord(DirtyRecord dirtyRecord) {
        PipelineDirtyDataService dirtyDataService = DPServiceFactory.getService(PipelineDirtyDataService.class);
        List<String> keyList = new ArrayList<>();
        // Matches columns by position, so record column i must line up with metaColumns.get(i);
        // keys come out in metadata order, e.g. columns [id, name, org] with primaryKeys {org, id}
        // give [idValue, orgValue].
        for (int i = 0; i < metaColumns.size(); i++) {
            DPMetaColumn metaColumn = metaColumns.get(i);
            if (primaryKeys.contains(metaColumn.getName())) {
                keyList.add(dirtyRecord.getColumn(i).asString());
            }
        }
        // The same random id goes to the saved entry and to the collector entry, which links the
        // two.
        String dirtyDataId = UUID.randomUUID().toString();
        dirtyDataService.saveFullSyncDirtyData(dirtyDataId, taskId, tableId, keyList, dirtyRecord.getThrowable());
        boolean success = false;
        //失败则落log
        try {
            // If no collector is registered for this task, success stays false and the record is
            // counted as a write failure.
            Optional<DPDirtyDataCollector> dirtyDataCollectorOptional = DPDirtyDataCollector.getCollector(taskId);
            if (dirtyDataCollectorOptional.isPresent()) {
                success = dirtyDataCollectorOptional.get().addDirtyData(tableId, keyList, dirtyDataId);
            }
        } catch (Throwable e) {
            DPLogger.getLogger().error("add dirty data error", e);
        }
        // The dirty data has already been saved above before a non-writer type reaches the
        // exception.
        if (pluginType.equals(PluginType.WRITER)) {
            // A record the collector accepted is counted as an inserted success, otherwise as a
            // write failure; its byte size goes to the matching bytes counter.
            if (!success) {
                collect("writeFailedRecords", 1);
                collect("writeFailedBytes", dirtyRecord.getByteSize());
            } else {
                collect("insertSucceedRecords", 1);
                collect("insertSucceedBytes", dirtyRecord.getByteSize());
            }
        } else {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR,
                    String.format("Unknown plugin type[%s].", pluginType));
        }
    }

    @Override
    public void collect(String keyName, long data) {
        // Example: collect("writeFailedRecords", 1) raises fullSyncWriteFailedRecords by 1 and
        // lowers channelRecords by 1. Keys not listed change nothing, and the superclass collect
        // is not called for any key.
        switch (keyName) {
            case "insertSucceedRecords":
            case "updateSucceedRecords":
                getCommunication().increaseCounter("fullSyncWriteSucceedRecords", data);
                getCommunication().decreaseCounter("channelRecords", data);
                break;
            case "writeFailedRecords":
                getCommunication().increaseCounter("fullSyncWriteFailedRecords", data);
                getCommunication().decreaseCounter("channelRecords", data);
                break;
            case "insertSucceedBytes":
            case "updateSucceedBytes":
                getCommunication().increaseCounter("fullSyncWriteSucceedBytes", data);
                getCommunication().decreaseCounter("channelBytes", data);
                break;
            case "writeFailedBytes":
                getCommunication().increaseCounter("fullSyncWriteFailedBytes", data);
                getCommunication().decreaseCounter("channelBytes", data);
                break;
        }
    }
}
