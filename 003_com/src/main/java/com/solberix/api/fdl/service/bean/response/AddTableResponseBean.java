/*
 * Carries the outcome of an add-table call as a mutable, serializable value holding a success
 * flag, an integer error code and a table name. Each setter assigns its field and returns the same
 * instance, so a response can be built in one chained expression. equals and hashCode both read
 * the same three fields through AssistUtils, which keeps them consistent: beans that compare equal
 * also hash alike.
 */
package com.solberix.api.fdl.service.bean.response;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class AddTableResponseBean implements Serializable {
    /**
     * Fixed so that serialized instances still deserialize after recompiling; changing it makes
     * previously serialized forms unreadable.
     */
    private static final long serialVersionUID = -2622616370299614202L;
    /**
     * Until set, isSuccess returns false, getErrorCode returns 0 and getBiTableName returns null.
     */
    private boolean success;
    private int errorCode;
    private String biTableName;

    public boolean isSuccess() {
        return success;
    }

    public AddTableResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public AddTableResponseBean setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getBiTableName() {
        return biTableName;
    }

    public AddTableResponseBean setBiTableName(String biTableName) {
        this.biTableName = biTableName;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AddTableResponseBean
                && AssistUtils.equals(this.success, ((AddTableResponseBean) o).success)
                && AssistUtils.equals(this.errorCode, ((AddTableResponseBean) o).errorCode)
                && AssistUtils.equals(this.biTableName, ((AddTableResponseBean) o).biTableName);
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
