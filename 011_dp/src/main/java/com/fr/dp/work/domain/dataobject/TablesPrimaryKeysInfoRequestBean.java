/*
 * A plain request bean with no checks: every field is null until set, and the getters return the
 * stored lists themselves, so changes made through them show in the bean.
 */
package com.fr.dp.work.domain.dataobject;

import com.fr.dp.conf.bean.SchemaTablesBean;

import java.util.List;

/**
 * Asks for the primary-key and editable state of chosen tables and groups of a pipeline task.
 */
public class TablesPrimaryKeysInfoRequestBean {

    private String taskId;

    private String connectionName;

    private List<SchemaTablesBean> tables;

    /**
     * Group ids and tables are separate lists and either may be absent, so readers of this bean
     * must handle a null list.
     */
    private List<String> groupIds;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public List<SchemaTablesBean> getTables() {
        return tables;
    }

    public void setTables(List<SchemaTablesBean> tables) {
        this.tables = tables;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
