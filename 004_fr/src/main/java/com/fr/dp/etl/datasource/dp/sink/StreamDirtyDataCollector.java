/*
 * Turns failed DataEventRecords into StreamDirtyData entries and hands them to a
 * StreamDirtyDataHandler. Each entry gets a random id, the operator id, the error type name and
 * key, the message, the stack trace, the current time, the before and after primary-key lists as
 * JSON, and the after-image column values as strings. The listener's dirty counter goes up before
 * the handoff and back down if the handler throws, so it counts only delivered entries. Records
 * that did not fail are skipped.
 */
package com.fr.dp.etl.datasource.dp.sink;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.integration.core.dirty.collector.RealtimeDirtyDataCollector;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StreamDirtyDataCollector implements RealtimeDirtyDataCollector {
    private final StreamDirtyDataHandler dirtyDataHandler;
    private final StreamConsumerEventListener consumerEventListener;
    private final String operatorId;

    public StreamDirtyDataCollector(StreamDirtyDataHandler dirtyDataHandler, StreamConsumerEventListener consumerEventListener, String operatorId) {
        this.dirtyDataHandler = dirtyDataHandler;
        this.consumerEventListener = consumerEventListener;
        this.operatorId = operatorId;
    }

    @Override
    public int removeIfExist(DBTable dbTable, List<DataEventRecord> eventRecords, List<String> targetPkColsInSourceTable) {
        // Nothing is removed; the list is left as it is and 0 is returned.
        return 0;
    }

    @Override
    public void collectDirtyData(DBTable dbTable, DataEventRecord record, Pair<List<String>, List<String>> pair) {
        // Records that did not fail produce no entry and leave the counter alone.
        if (record.isFailed()) {
            DirtyDataErrorBean errorBean = record.getErrorBean();
            StreamDirtyDataHandler.StreamDirtyData dirtyData = new StreamDirtyDataHandler.StreamDirtyData();
            dirtyData.setDirtyId(UUID.randomUUID().toString());
            dirtyData.setOperatorId(operatorId);
            dirtyData.setErrorType(errorBean.getErrorType().name());
            dirtyData.setErrorTypeKey(errorBean.getErrorType().getTypeKey());
            dirtyData.setErrorMessage(errorBean.getMessage());
            dirtyData.setDetailMassage(errorBean.getStackTrace());

            dirtyData.setTimestamp(System.currentTimeMillis());

            Configuration primaryKeysConf = Configuration.newDefault();
            // The pair's key is stored under "before" and its value under "after", then both are
            // serialised together as one JSON string.
            primaryKeysConf.set("before",pair.getKey());
            primaryKeysConf.set("after",pair.getValue());
            dirtyData.setPrimaryKes(primaryKeysConf.toJSON());

            Map<String ,String > columnValues = new HashMap<>();
            Map<String, Column> columnMap = record.getAfterColumns();
            for(Map.Entry<String,Column > entry : columnMap.entrySet()) {
                // A column whose raw data is null maps to null, not to the text "null".
                String dataValue = entry.getValue().getRawData() == null ? null : entry.getValue().getRawData().toString();
                columnValues.put(entry.getKey(),dataValue);
            }
            dirtyData.setColumnInfos(columnValues);

            try {
                // The increment comes first so that a handler exception can be undone by the
                // matching decrement, and the exception is then rethrown to the caller.
                consumerEventListener.incDirtyDataNumber();
                dirtyDataHandler.collectDirtyData(dirtyData);
            } catch (Exception e) {
                consumerEventListener.decDirtyDataNumber();
                throw e;
            }
        }
    }
}
