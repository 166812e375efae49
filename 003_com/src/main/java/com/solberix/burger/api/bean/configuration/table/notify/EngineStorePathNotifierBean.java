/*
 * Notification payload holding only a success flag, which stays false until setSuccess is called.
 * Equality, hashing and cloning all depend on that one flag, so any two instances with the same
 * flag are equal.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class EngineStorePathNotifierBean implements Bean {


    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof EngineStorePathNotifierBean && AssistUtils.equals(this.success, ((EngineStorePathNotifierBean) object).success);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.success);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public EngineStorePathNotifierBean clone() {
        EngineStorePathNotifierBean clone = new EngineStorePathNotifierBean();
        clone.setSuccess(this.success);
        return clone;
    }
}
