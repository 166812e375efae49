/*
 * Bundles a table id, a connection name, an SQL statement and its BIParamBean list into one
 * mutable value with a getter and setter for each.
 */
package com.fr.dp.interfaces.domain.beans;

import java.util.List;

public class BITableConnectionInfoBean {
    private String tableId;
    private String connectionName;
    private String sql;
    private List<BIParamBean> biParamList;

    /**
     * The repositoryId argument is stored as tableId, and the parameter list is kept by reference,
     * so later changes to the caller's list show through getBiParamList.
     */
    public BITableConnectionInfoBean(String repositoryId, String connectionName, String sql, List<BIParamBean> biParamList) {
        this.tableId = repositoryId;
        this.connectionName = connectionName;
        this.sql = sql;
        this.biParamList = biParamList;
    }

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

    public List<BIParamBean> getBiParamList() {
        return biParamList;
    }

    public void setBiParamList(List<BIParamBean> biParamList) {
        this.biParamList = biParamList;
    }
}
