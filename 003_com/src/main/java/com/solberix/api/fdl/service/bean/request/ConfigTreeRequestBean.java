/*
 * Serializable request whose only field is a user id, which is the caller's sole input when asking
 * for a configuration tree. The setter returns this, so the request can be built and passed in one
 * chained expression.
 */
package com.solberix.api.fdl.service.bean.request;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class ConfigTreeRequestBean implements Serializable {
    private static final long serialVersionUID = -6212076514966060800L;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public ConfigTreeRequestBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash depend on userId alone, so any two requests for the same user are
        // equal.
        return o instanceof ConfigTreeRequestBean
                && AssistUtils.equals(this.userId, ((ConfigTreeRequestBean) o).userId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
