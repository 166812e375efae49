/*
 * Groups three strings, a session id, a name and a lockBy value, into one value object. It can be
 * built empty and filled through setters, or filled at once by the three-argument constructor;
 * equals, hashCode and clone all cover the same three fields.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableSessionBean implements Bean {
    private String sessionId;
    private String name;
    private String lockBy;

    /**
     * The empty constructor is what clone builds on, and it leaves every field null until a setter
     * runs.
     */
    public TableSessionBean() {
    }

    /**
     * Arguments are stored in the order session id, name, lockBy; since all three are strings,
     * swapping two at a call site still compiles.
     */
    public TableSessionBean(String sessionId, String name, String lockBy) {
        this.sessionId = sessionId;
        this.name = name;
        this.lockBy = lockBy;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLockBy() {
        return lockBy;
    }

    public void setLockBy(String lockBy) {
        this.lockBy = lockBy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableSessionBean
                && AssistUtils.equals(sessionId, ((TableSessionBean) obj).sessionId)
                && AssistUtils.equals(name, ((TableSessionBean) obj).name)
                && AssistUtils.equals(lockBy, ((TableSessionBean) obj).lockBy);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sessionId, name, lockBy);
    }

    @Override
    public TableSessionBean clone() {
        TableSessionBean clone = new TableSessionBean();
        clone.setLockBy(lockBy);
        clone.setName(name);
        clone.setSessionId(sessionId);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
