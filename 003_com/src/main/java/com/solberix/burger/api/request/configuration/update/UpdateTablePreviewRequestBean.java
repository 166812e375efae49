/*
 * Request carrying a connection name, a query and a task id for a table-update preview. Equality
 * and hashing use the same three fields, which keeps equal beans hashing alike. Only the query's
 * JSON name differs from its Java name.
 */
package com.solberix.burger.api.request.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class UpdateTablePreviewRequestBean implements Bean {

    @JsonProperty("connectionName")
    private String connectionName;
    /**
     * The JSON key "sql" maps onto the field named query; clients must send "sql", not "query".
     */
    @JsonProperty("sql")
    private String query;

    /**
     * No JsonProperty here, so Jackson falls back to the property name derived from getTaskId,
     * which is "taskId".
     */
    private String taskId;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTablePreviewRequestBean
                && AssistUtils.equals(connectionName, ((UpdateTablePreviewRequestBean) obj).connectionName)
                && AssistUtils.equals(query, ((UpdateTablePreviewRequestBean) obj).query)
                && AssistUtils.equals(taskId, ((UpdateTablePreviewRequestBean) obj).taskId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName, query, taskId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTablePreviewRequestBean clone() {
        // All three fields are immutable Strings, so copying the references already yields a clone
        // that cannot be changed through the original.
        UpdateTablePreviewRequestBean clone = new UpdateTablePreviewRequestBean();
        clone.setConnectionName(connectionName);
        clone.setQuery(query);
        clone.setTaskId(taskId);
        return clone;
    }
}
