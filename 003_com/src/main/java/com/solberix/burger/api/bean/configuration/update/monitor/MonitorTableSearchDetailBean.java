/*
 * Describes one row of a table search as four strings: a transfer name, a table name, a table id
 * and a path. Instances fill the page list of MonitorTableSearchResultBean. equals, hashCode and
 * clone each cover all four fields, so a new field must be added to each of them.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class MonitorTableSearchDetailBean implements Bean {
    private static final long serialVersionUID = -1658461361115737757L;
    private String transferName;
    private String tableName;
    private String tableId;
    private String path;

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        // All four strings must match. Two rows with the same tableName but different tableId
        // values are therefore unequal.
        return obj instanceof MonitorTableSearchDetailBean
                && AssistUtils.equals(transferName, ((MonitorTableSearchDetailBean) obj).transferName)
                && AssistUtils.equals(tableName, ((MonitorTableSearchDetailBean) obj).tableName)
                && AssistUtils.equals(tableId, ((MonitorTableSearchDetailBean) obj).tableId)
                && AssistUtils.equals(path, ((MonitorTableSearchDetailBean) obj).path);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so beans that compare equal also hash alike.
        return AssistUtils.hashCode(transferName, tableName, tableId, path);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MonitorTableSearchDetailBean clone() {
        // Only String references are copied. Strings are immutable, so the copy shares no mutable
        // state with this bean.
        MonitorTableSearchDetailBean bean = new MonitorTableSearchDetailBean();
        bean.setTransferName(transferName);
        bean.setTableName(tableName);
        bean.setTableId(tableId);
        bean.setPath(path);
        return bean;
    }
}
