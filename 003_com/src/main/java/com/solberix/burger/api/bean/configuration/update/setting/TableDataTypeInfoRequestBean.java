/*
 * Pairs a table name with an int type code as a request bean; equality, hashing and cloning all
 * use both fields.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableDataTypeInfoRequestBean implements Bean {
    private String tableName;
    /**
     * An int with no range check, starting at zero when never set.
     */
    private int type;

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

    /**
     * Checks type before tableName, and both must match for the beans to be equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TableDataTypeInfoRequestBean
                && AssistUtils.equals(type, ((TableDataTypeInfoRequestBean) o).type)
                && AssistUtils.equals(tableName, ((TableDataTypeInfoRequestBean) o).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies the name reference and the int, which gives an independent copy because strings are
     * immutable.
     */
    @Override
    public TableDataTypeInfoRequestBean clone() {
        TableDataTypeInfoRequestBean bean = new TableDataTypeInfoRequestBean();
        bean.setTableName(tableName);
        bean.setType(type);
        return bean;
    }

}
