/*
 * Holds one table's configuration as four values: a table id, a connection name, SQL text and a
 * list of Parameter objects, all reached through plain getters and setters. equals and hashCode
 * both draw on exactly these four fields, so two configs with matching values compare equal and
 * hash alike. clone builds a fresh bean field by field.
 */
package com.solberix.burger.api.response.publicdata;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableConfigBean implements Bean {
    private static final long serialVersionUID = 8818113792802683771L;
    private String tableId;
    private String connectionName;
    private String sql;
    private List<Parameter> parameters;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Stores the caller's list reference as-is, so later changes to that list show through
     * getParameters.
     */
    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableConfigBean
                && AssistUtils.equals(this.tableId, ((TableConfigBean) obj).tableId)
                && AssistUtils.equals(this.connectionName, ((TableConfigBean) obj).connectionName)
                && AssistUtils.equals(this.sql, ((TableConfigBean) obj).sql)
                && AssistUtils.equals(this.parameters, ((TableConfigBean) obj).parameters);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableId, connectionName, sql, parameters);
    }

    @Override
    public TableConfigBean clone() {
        TableConfigBean tableConfigBean = new TableConfigBean();
        tableConfigBean.setTableId(tableId);
        tableConfigBean.setConnectionName(connectionName);
        tableConfigBean.setSql(sql);
        // The three String fields are immutable and can be shared, while the parameter list is
        // routed through BeanCloneUtils.cloneBeans instead of being assigned directly.
        tableConfigBean.setParameters(BeanCloneUtils.cloneBeans(parameters));
        return tableConfigBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
