/*
 * Requests that one resource be moved to a target position, both given as string ids. Both ids
 * define equality and hashing, and clone copies them into a new bean.
 */
package com.solberix.burger.api.request.configuration.pack;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ResourceMoveRequestBean implements Bean {
    /**
     * Neither id has a default; both stay null until set.
     */
    private String resourceId;
    private String targetPositionId;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTargetPositionId() {
        return targetPositionId;
    }

    public void setTargetPositionId(String targetPositionId) {
        this.targetPositionId = targetPositionId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types before the cast; then both ids must match.
        return o instanceof ResourceMoveRequestBean
                && AssistUtils.equals(resourceId, ((ResourceMoveRequestBean) o).resourceId)
                && AssistUtils.equals(targetPositionId, ((ResourceMoveRequestBean) o).targetPositionId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{resourceId, targetPositionId});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceMoveRequestBean clone() {
        // The ids are immutable strings, so copying the references makes the clone independent.
        ResourceMoveRequestBean bean = new ResourceMoveRequestBean();
        bean.setResourceId(resourceId);
        bean.setTargetPositionId(targetPositionId);
        return bean;
    }
}
