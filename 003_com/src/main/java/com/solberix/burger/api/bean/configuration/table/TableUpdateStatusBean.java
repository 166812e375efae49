/*
 * Pairs a table name with a flag saying whether that table needs an update, with a factory, value
 * equality over both fields and a field-by-field copy.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 表更新状态
 */
public class TableUpdateStatusBean implements Bean {
    private String tableName;
    private boolean needUpdate;

    /**
     * Shortcut for the no-argument constructor plus both setters. The name is stored as given,
     * even null.
     */
    public static TableUpdateStatusBean create(String tableName, boolean needUpdate) {
        TableUpdateStatusBean tableUpdateStatusBean = new TableUpdateStatusBean();
        tableUpdateStatusBean.setTableName(tableName);
        tableUpdateStatusBean.setNeedUpdate(needUpdate);
        return tableUpdateStatusBean;
    }


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another instance with the same flag and the same table name. hashCode uses
        // the same two fields.
        return o instanceof TableUpdateStatusBean &&
                AssistUtils.equals(needUpdate, ((TableUpdateStatusBean) o).needUpdate) &&
                AssistUtils.equals(tableName, ((TableUpdateStatusBean) o).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, needUpdate);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public TableUpdateStatusBean clone() {
        // Copies both fields into a fresh instance instead of calling super.clone. The name String
        // is shared, which is harmless because Strings cannot change.
        TableUpdateStatusBean tableUpdateStatusBean = new TableUpdateStatusBean();
        tableUpdateStatusBean.setTableName(tableName);
        tableUpdateStatusBean.setNeedUpdate(needUpdate);
        return tableUpdateStatusBean;
    }
}
