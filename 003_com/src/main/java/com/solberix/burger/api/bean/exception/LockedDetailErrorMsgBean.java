/*
 * A one-field bean that carries the string serialized as "lockedBy". Equality, hashing and
 * toString all go through AssistUtils on that single field, and clone builds a fresh instance
 * through the setter.
 */
package com.solberix.burger.api.bean.exception;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class LockedDetailErrorMsgBean implements Bean {
    /**
     * Jackson reads and writes this field under the JSON key "lockedBy", while the Java accessors
     * keep the name lockBy.
     */
    @JsonProperty("lockedBy")
    private String lockBy;

    public LockedDetailErrorMsgBean() {
    }

    public LockedDetailErrorMsgBean(String lockBy) {
        this.lockBy = lockBy;
    }

    public String getLockBy() {
        return this.lockBy;
    }

    public void setLockBy(String lockBy) {
        this.lockBy = lockBy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LockedDetailErrorMsgBean && (AssistUtils.equals(this.lockBy, ((LockedDetailErrorMsgBean) o).lockBy));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.lockBy);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public LockedDetailErrorMsgBean clone() {
        LockedDetailErrorMsgBean clone = new LockedDetailErrorMsgBean();
        clone.setLockBy(this.lockBy);
        return clone;
    }

}
