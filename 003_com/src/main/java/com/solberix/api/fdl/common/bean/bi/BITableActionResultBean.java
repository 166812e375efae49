/*
 * Carries the outcome of one BI table action: a success flag, an int error code, the database
 * table involved, and a package id, table name and table id. Fields start at Java defaults (false,
 * 0, null) and are filled through chained setters that return this. equals and hashCode cover
 * every field, and the nested table is compared through DBTableBean's own equals.
 */
package com.solberix.api.fdl.common.bean.bi;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * BI表操作结果
 */
public class BITableActionResultBean implements Serializable {

    private static final long serialVersionUID = -8967408813638801581L;

    /**
     * Defaults to false, so a result never marked successful reports failure.
     */
    private boolean success;
    /**
     * An unset code stays 0, a value that no constant in FDLAdaptConstants.BI.ERROR_CODE uses.
     */
    private int errorCode;
    /**
     * Stored by reference, so later changes to the DBTableBean passed in also change this result's
     * equality and hash.
     */
    private DBTableBean dbTableBean;
    private String packageId;
    private String tableName;
    private String tableId;

    public boolean isSuccess() {
        return success;
    }

    public BITableActionResultBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public BITableActionResultBean setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public DBTableBean getDbTableBean() {
        return dbTableBean;
    }

    public BITableActionResultBean setDbTableBean(DBTableBean dbTableBean) {
        this.dbTableBean = dbTableBean;
        return this;
    }

    public String getPackageId() {
        return packageId;
    }

    public BITableActionResultBean setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public BITableActionResultBean setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getTableId() {
        return tableId;
    }

    public BITableActionResultBean setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    /**
     * Two results that differ only in success flag or error code are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BITableActionResultBean
                && AssistUtils.equals(this.success, ((BITableActionResultBean) obj).success)
                && AssistUtils.equals(this.errorCode, ((BITableActionResultBean) obj).errorCode)
                && AssistUtils.equals(this.dbTableBean, ((BITableActionResultBean) obj).dbTableBean)
                && AssistUtils.equals(this.packageId, ((BITableActionResultBean) obj).packageId)
                && AssistUtils.equals(this.tableName, ((BITableActionResultBean) obj).tableName)
                && AssistUtils.equals(this.tableId, ((BITableActionResultBean) obj).tableId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.success, this.errorCode, this.dbTableBean, this.packageId,
                this.tableName, this.tableId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
