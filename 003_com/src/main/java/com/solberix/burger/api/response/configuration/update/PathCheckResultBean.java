/*
 * Reports the outcome of a path check as a success flag, an integer status and a message, created
 * in one step through create. Jackson writes the flag under "isSucceed", while status and message
 * keep their field names. equals, hashCode and clone each cover all three fields, so the set must
 * stay the same across them.
 */
package com.solberix.burger.api.response.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class PathCheckResultBean implements Bean {

    @JsonProperty("isSucceed")
    private boolean succeed;
    private int status;
    private String message;

    /**
     * Arguments map one-to-one onto the setters, and the message reference is stored as given,
     * null included.
     */
    public static PathCheckResultBean create(boolean isSucceed, int status, String message) {
        PathCheckResultBean bean = new PathCheckResultBean();
        bean.setSucceed(isSucceed);
        bean.setStatus(status);
        bean.setMessage(message);
        return bean;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof PathCheckResultBean &&
                AssistUtils.equals(this.succeed, ((PathCheckResultBean) o).succeed) &&
                AssistUtils.equals(this.status, ((PathCheckResultBean) o).status) &&
                AssistUtils.equals(this.message, ((PathCheckResultBean) o).message);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(succeed, status, message);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * A field-by-field copy; message is a String, so sharing it between the original and the clone
     * cannot leak changes.
     */
    @Override
    public PathCheckResultBean clone() {
        PathCheckResultBean clone = new PathCheckResultBean();
        clone.setSucceed(this.succeed);
        clone.setStatus(this.status);
        clone.setMessage(this.message);
        return clone;
    }
}
