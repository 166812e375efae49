/*
 * Reports the result of an update call as a success flag, an error code and a list of per-table
 * BITableActionResultBean entries. Setters return this for chaining. equals and hashCode cover all
 * three fields through AssistUtils, so list contents and order take part in equality. The list
 * starts as null, and callers must not assume an empty list when none was set.
 */
package com.solberix.api.fdl.service.bean.response;

import com.solberix.api.fdl.common.bean.bi.BITableActionResultBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class UpdateTableResponseBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it makes older
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = 1894423003732106583L;

    private boolean success;
    private int errorCode;
    /**
     * Stored by reference, so adding to or removing from the caller's list later also changes this
     * bean's children and its equals and hashCode results.
     */
    private List<BITableActionResultBean> children;

    public boolean isSuccess() {
        return success;
    }

    public UpdateTableResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UpdateTableResponseBean setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public List<BITableActionResultBean> getChildren() {
        return children;
    }

    public UpdateTableResponseBean setChildren(List<BITableActionResultBean> children) {
        this.children = children;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTableResponseBean
                && AssistUtils.equals(this.success, ((UpdateTableResponseBean) o).success)
                && AssistUtils.equals(this.errorCode, ((UpdateTableResponseBean) o).errorCode)
                && AssistUtils.equals(this.children, ((UpdateTableResponseBean) o).children);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.success, this.errorCode, this.children});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
