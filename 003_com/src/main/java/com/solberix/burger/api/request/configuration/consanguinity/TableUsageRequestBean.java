/*
 * Request bean naming a table plus an int type that stays 0 when the sender leaves it unset.
 * Equality, hashing and cloning all cover both fields, so beans with the same name and type are
 * interchangeable as map keys or set members.
 */
package com.solberix.burger.api.request.configuration.consanguinity;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableUsageRequestBean implements Bean {
    private String tableName;
    /**
     * Left at 0 unless setType is called, so equals treats an omitted type the same as an explicit
     * 0.
     */
    private int type = 0;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableUsageRequestBean
                && AssistUtils.equals(tableName, ((TableUsageRequestBean) o).tableName)
                && AssistUtils.equals(type, ((TableUsageRequestBean) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableUsageRequestBean clone() {
        TableUsageRequestBean bean = new TableUsageRequestBean();
        bean.setTableName(tableName);
        bean.setType(type);
        return bean;
    }
}
