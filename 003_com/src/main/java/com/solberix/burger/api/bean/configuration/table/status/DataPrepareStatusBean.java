/*
 * Holds a user id and a prior session id as one value, and compares, hashes and copies the two
 * fields together.
 */
package com.solberix.burger.api.bean.configuration.table.status;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class DataPrepareStatusBean implements Bean {
    private String userId;
    private String preSessionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPreSessionId() {
        return preSessionId;
    }

    /**
     * The parameter is named sessionId, but it is stored as preSessionId, and the class has no
     * separate current-session field.
     */
    public void setPreSessionId(String sessionId) {
        this.preSessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal only when both userId and preSessionId match through
        // AssistUtils.equals, and hashCode below uses the same two fields.
        return (o instanceof DataPrepareStatusBean)
                && AssistUtils.equals(userId, (((DataPrepareStatusBean) o).userId))
                && AssistUtils.equals(preSessionId, (((DataPrepareStatusBean) o).preSessionId));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{userId, preSessionId});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataPrepareStatusBean clone() {
        // Strings are immutable, so assigning the same references gives a copy that later setter
        // calls on either bean do not affect.
        DataPrepareStatusBean clone = new DataPrepareStatusBean();
        clone.setUserId(this.userId);
        clone.setPreSessionId(this.preSessionId);
        return clone;
    }
}
