/*
 * Pairs a table name with a transfer name and an engine type, all three plain strings. hashCode,
 * equals and clone each cover the same three fields, so the three methods stay in step. Since
 * strings are immutable, clone assigns them directly without further copying.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleTableNameBean implements Bean {
    private String tableName;
    private String transferName;
    private String engineType;

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, transferName, engineType);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null or differently typed argument return false before the
        // casts run. The order in which the three strings are checked does not change the result.
        return o instanceof SimpleTableNameBean &&
            AssistUtils.equals(tableName, ((SimpleTableNameBean) o).tableName) &&
            AssistUtils.equals(engineType, ((SimpleTableNameBean) o).engineType) &&
            AssistUtils.equals(transferName, ((SimpleTableNameBean) o).transferName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleTableNameBean clone() {
        SimpleTableNameBean bean = new SimpleTableNameBean();
        bean.setTableName(tableName);
        bean.setTransferName(transferName);
        bean.setEngineType(engineType);
        return bean;
    }
}
