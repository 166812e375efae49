/*
 * Carries the outcome of a refresh-table call with the same three fields as the add-table
 * response: a success flag, an error code and a table name. Setters return this so values can be
 * chained. equals and hashCode cover all three fields via AssistUtils. Only the class check in
 * equals separates it from the add-table bean, so the two never compare equal even with identical
 * field values.
 */
package com.solberix.api.fdl.service.bean.response;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class RefreshTableResponseBean implements Serializable {
    /**
     * Fixed so that serialized instances still deserialize after recompiling; changing it breaks
     * older serialized data.
     */
    private static final long serialVersionUID = 9199565053058956270L;

    /**
     * false, 0 and null until the setters run.
     */
    private boolean success;
    private int errorCode;
    private String biTableName;

    public boolean isSuccess() {
        return success;
    }

    public RefreshTableResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshTableResponseBean setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getBiTableName() {
        return biTableName;
    }

    public RefreshTableResponseBean setBiTableName(String biTableName) {
        this.biTableName = biTableName;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RefreshTableResponseBean
                && AssistUtils.equals(this.success, ((RefreshTableResponseBean) o).success)
                && AssistUtils.equals(this.errorCode, ((RefreshTableResponseBean) o).errorCode)
                && AssistUtils.equals(this.biTableName, ((RefreshTableResponseBean) o).biTableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.success, this.errorCode, this.biTableName});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
