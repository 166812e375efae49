/*
 * Pairs an error code with optional extra information, and both strings count toward equals,
 * hashCode and clone.
 */
package com.solberix.burger.api.response.configuration.error;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ErrorDetailBean implements Bean {
    private String errorCode;
    private String extraInfo;

    /**
     * With only a code, extraInfo stays null, so the result is not equal to a bean built with the
     * same code and a non-null extraInfo.
     */
    public static ErrorDetailBean create(String errorCode) {
        ErrorDetailBean bean = new ErrorDetailBean();
        bean.setErrorCode(errorCode);
        return bean;
    }

    /**
     * Sets both fields in one step; either argument may be null, since neither setter checks it.
     */
    public static ErrorDetailBean create(String errorCode, String extraInfo) {
        ErrorDetailBean bean = new ErrorDetailBean();
        bean.setErrorCode(errorCode);
        bean.setExtraInfo(extraInfo);
        return bean;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorDetailBean
                && AssistUtils.equals(errorCode, ((ErrorDetailBean) o).errorCode)
                && AssistUtils.equals(extraInfo, ((ErrorDetailBean) o).extraInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(errorCode, extraInfo);
    }

    @Override
    public ErrorDetailBean clone() {
        // A field-by-field copy; sharing the two strings is harmless because String is immutable.
        ErrorDetailBean clone = new ErrorDetailBean();
        clone.setErrorCode(errorCode);
        clone.setExtraInfo(extraInfo);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
