/*
 * A plain request bean naming a pipeline task, a connection and a table group, with the group's
 * source tables as DBTableBean entries; every field is null until set and nothing is validated.
 */
package com.fr.dp.work.domain.dto;

import java.util.List;

/**
 * Asks for the shared and the extra columns of the source tables of a table group.
 */
public class PipelineGroupColumnRequest {

    private String pipelineTaskId;

    private String connectionName;

    private String groupId;

    /**
     * DBTableBean compares by database, schema and table, so this list can be deduplicated through
     * a set without merging distinct tables.
     */
    private List<DBTableBean> sourceTableBeans;

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public void setPipelineTaskId(String pipelineTaskId) {
        this.pipelineTaskId = pipelineTaskId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<DBTableBean> getSourceTableBeans() {
        return sourceTableBeans;
    }

    public void setSourceTableBeans(List<DBTableBean> sourceTableBeans) {
        this.sourceTableBeans = sourceTableBeans;
    }
}
