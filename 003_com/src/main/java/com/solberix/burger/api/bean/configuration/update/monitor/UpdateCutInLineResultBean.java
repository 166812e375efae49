/*
 * Reports the result of a cut-in-line request as a boolean flag and an int failType. equals,
 * hashCode and clone cover both fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class UpdateCutInLineResultBean implements Bean {
    private static final long serialVersionUID = 548094704046912606L;
    /**
     * Jackson would otherwise derive the property name "success" from the isSuccess getter. This
     * annotation makes the JSON key "isSuccess".
     */
    @JsonProperty("isSuccess")
    private boolean success;
    /**
     * Nothing here ties failType to success. Unless it is set, it stays at its default of 0.
     */
    private int failType;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getFailType() {
        return failType;
    }

    public void setFailType(int failType) {
        this.failType = failType;
    }

    @Override
    public boolean equals(Object obj) {
        // Both fields are primitives and are compared with ==.
        return obj instanceof UpdateCutInLineResultBean
                && success == ((UpdateCutInLineResultBean) obj).success
                && failType == ((UpdateCutInLineResultBean) obj).failType;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(success, failType);
    }

    @Override
    public UpdateCutInLineResultBean clone() {
        UpdateCutInLineResultBean bean = new UpdateCutInLineResultBean();
        bean.setSuccess(success);
        bean.setFailType(failType);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
