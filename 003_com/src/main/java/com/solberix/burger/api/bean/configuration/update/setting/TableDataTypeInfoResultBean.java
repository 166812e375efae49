/*
 * Holds three strings, tableName, transName and position, as a result bean; all three start as
 * null, and every one of them takes part in equality, hashing and cloning.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableDataTypeInfoResultBean implements Bean {
    private String tableName;
    private String transName;
    private String position;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Two beans are equal only when all three strings match, so the same table name with a
     * different position gives two distinct results.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TableDataTypeInfoResultBean
                && AssistUtils.equals(tableName, ((TableDataTypeInfoResultBean) o).tableName)
                && AssistUtils.equals(transName, ((TableDataTypeInfoResultBean) o).transName)
                && AssistUtils.equals(position, ((TableDataTypeInfoResultBean) o).position);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, transName, position);
    }


    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Assigns the three strings directly; since strings are immutable, later setter calls on
     * either bean leave the other unchanged.
     */
    @Override
    public TableDataTypeInfoResultBean clone() {
        TableDataTypeInfoResultBean bean = new TableDataTypeInfoResultBean();
        bean.setTableName(tableName);
        bean.setTransName(transName);
        bean.setPosition(position);
        return bean;
    }

}
