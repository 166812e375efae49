/*
 * Holds task-wide writer settings read once from the writer slice configuration: the task
 * identity, the connection name and three feature switches. RealTimeConsumer reads the
 * logical-delete switch for every insert, update and delete event.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.fr.dp.util.Configuration;

public class RealTimeTaskConfig {

    private final String taskId;
    private final String taskName;
    private final String connName;
    /**
     * When true, the consumer adds a not-deleted marker to inserts and updates and turns deletes
     * into updates that set the deleted marker.
     */
    private final boolean logicalDeleteEnabled;
    private final boolean addUpdateTimestampEnabled;
    private final boolean enableNoPrimary;

    public RealTimeTaskConfig(Configuration writerSliceConfig) {
        this.taskId = writerSliceConfig.getString("taskId");
        this.taskName = writerSliceConfig.getString("taskName");
        this.connName = writerSliceConfig.getString("connName");
        this.logicalDeleteEnabled = writerSliceConfig.getBool("logicalDeleteEnabled");
        this.addUpdateTimestampEnabled = writerSliceConfig.getBool("addUpdateTimestampEnabled");
        this.enableNoPrimary = writerSliceConfig.getBool("enableNoPrimary");
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getConnName() {
        return connName;
    }

    public boolean isLogicalDeleteEnabled() {
        return logicalDeleteEnabled;
    }

    public boolean isAddUpdateTimestampEnabled() {
        return addUpdateTimestampEnabled;
    }

    public boolean isEnableNoPrimary() {
        return enableNoPrimary;
    }
}
