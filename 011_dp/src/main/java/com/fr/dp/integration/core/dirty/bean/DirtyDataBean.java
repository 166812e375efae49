/*
 * Immutable record of one stored dirty-data entry: the task and source table it belongs to, its
 * key JSON, error type and message, its place in the dirty Kafka topic, and the operation codes
 * still pending for it. The collector reads it back through the dirty-data service to decide
 * whether an earlier entry is deleted or narrowed.
 */
package com.fr.dp.integration.core.dirty.bean;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;

import java.util.List;

public class DirtyDataBean {
    private final String id;
    private final String taskId;
    private final String sourceTableId;
    private final long timestamp;
    /**
     * Read back as JSON by the collector's doRemove, which expects an object with a "before" key
     * list, the same shape saveToFineDB writes with "before" and "after".
     */
    private final String primaryKey;
    private final DirtyDataErrorType errorType;
    private final String errorMessage;
    private final String topic;
    private final long offset;
    /**
     * A null list makes the collector treat the entry as stale and drop only its in-memory key.
     */
    private final List<DirtyDataCode> dirtyDataCodes;

    /**
     * The errorParams argument is stored as errorMessage.
     */
    public DirtyDataBean(String id, String taskId, String sourceTableId, long timestamp, String primaryKey, DirtyDataErrorType errorType, String errorParams, String topic, long offset, List<DirtyDataCode> dirtyDataCodes) {
        this.id = id;
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.timestamp = timestamp;
        this.primaryKey = primaryKey;
        this.errorType = errorType;
        this.errorMessage = errorParams;
        this.topic = topic;
        this.offset = offset;
        this.dirtyDataCodes = dirtyDataCodes;
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public DirtyDataErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTopic() {
        return topic;
    }

    public long getOffset() {
        return offset;
    }

    public List<DirtyDataCode> getDirtyDataCodes() {
        return dirtyDataCodes;
    }
}
