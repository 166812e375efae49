/*
 * Source side of a pipeline task: connection type and name, a free-form read mode map, the sync
 * type and the incremental start point. Unknown JSON properties are ignored.
 */
package com.fr.dp.conf.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * 保存源端配置信息的bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SourceConfigBean implements Serializable {
    private String connectionType;
    private String connectionName;
    /**
     * Untyped map, so its keys and values are not checked when bound.
     */
    private Map<String, Object> readMode;
    private SyncType syncType;
    /**
     * Bound polymorphically through the type property declared on IncrementalSyncPointStrategy;
     * for example, {"type":"DEFAULT"} yields a DefaultTimeStrategy.
     */
    private IncrementalSyncPointStrategy incrementalSyncPoint;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public Map<String, Object> getReadMode() {
        return readMode;
    }

    public void setReadMode(Map<String, Object> readMode) {
        this.readMode = readMode;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    public IncrementalSyncPointStrategy getIncrementalSyncPoint() {
        return incrementalSyncPoint;
    }

    public void setIncrementalSyncPoint(IncrementalSyncPointStrategy incrementalSyncPoint) {
        this.incrementalSyncPoint = incrementalSyncPoint;
    }
}
