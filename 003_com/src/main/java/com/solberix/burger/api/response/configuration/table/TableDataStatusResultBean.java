/*
 * Describes the data state of one table by name, with an update status, an error code and a limit
 * value. The named constructors chain into the four-argument form and fill any omitted number with
 * zero. The no-argument form serves setter-based filling and clone. Equality, hashing and clone
 * all cover the same four fields.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 表的数据状态结果类
 */
public class TableDataStatusResultBean implements Bean {
    private String tableName;
    /**
     * The explicit 0 equals the default an int gets anyway, so a bean made with the no-argument
     * constructor also reports status 0.
     */
    private int updateStatus = 0;
    private int errorCode;
    private double limit;

    public TableDataStatusResultBean(String tableName, int updateStatus, int errorCode, double limit) {
        this.tableName = tableName;
        this.updateStatus = updateStatus;
        this.errorCode = errorCode;
        this.limit = limit;
    }

    public TableDataStatusResultBean(String tableName, int updateStatus) {
        // For example, new TableDataStatusResultBean("t1", 2) gives errorCode 0 and limit 0.0; the
        // int literal 0 is widened to double.
        this(tableName, updateStatus, 0, 0);
    }

    public TableDataStatusResultBean(String tableName) {
        this(tableName, 0, 0, 0.0);
    }

    /**
     * Leaves tableName null and all numbers at zero. clone relies on this constructor and then
     * sets every field itself.
     */
    public TableDataStatusResultBean() {
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public double getLimit() {
        return limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableDataStatusResultBean
                && AssistUtils.equals(updateStatus, ((TableDataStatusResultBean) o).updateStatus)
                && AssistUtils.equals(errorCode, ((TableDataStatusResultBean) o).errorCode)
                && AssistUtils.equals(limit, ((TableDataStatusResultBean) o).limit)
                && AssistUtils.equals(tableName, ((TableDataStatusResultBean) o).tableName)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, updateStatus, errorCode, limit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableDataStatusResultBean clone() {
        TableDataStatusResultBean tableDataStatusResultBean = new TableDataStatusResultBean();
        tableDataStatusResultBean.setTableName(tableName);
        tableDataStatusResultBean.setUpdateStatus(updateStatus);
        tableDataStatusResultBean.setLimit(limit);
        tableDataStatusResultBean.setErrorCode(errorCode);
        return tableDataStatusResultBean;
    }
}
