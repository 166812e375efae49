/*
 * Reports a lock state: whether something is locked, who holds it, and under which session id. It
 * is built with the three-argument constructor or empty and filled by setters, and equals,
 * hashCode and clone each cover the same three fields.
 */
package com.solberix.burger.api.bean.configuration.status.lock;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class LockStatusBean implements Bean {
    private boolean locked;
    private String lockedBy;
    private String sessionId;

    public LockStatusBean(boolean locked, String lockedBy, String sessionId) {
        this.locked = locked;
        this.lockedBy = lockedBy;
        this.sessionId = sessionId;
    }

    /**
     * With no arguments locked is false and both Strings are null, which is the state clone starts
     * from before copying.
     */
    public LockStatusBean() {
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        // The flag, the holder name and the session id must all match, so the same holder in
        // another session counts as a different status.
        return (o instanceof LockStatusBean)
                && AssistUtils.equals(this.locked, ((LockStatusBean) o).locked)
                && AssistUtils.equals(this.lockedBy, ((LockStatusBean) o).lockedBy)
                && AssistUtils.equals(this.sessionId, ((LockStatusBean) o).sessionId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(locked, lockedBy, sessionId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public LockStatusBean clone() {
        LockStatusBean clone = new LockStatusBean();
        clone.setLocked(locked);
        clone.setLockedBy(lockedBy);
        clone.setSessionId(sessionId);
        return clone;
    }
}
