/*
 * Describes the result of one publish operation at a single location: the publish task id, whether
 * approval is needed, and the location id with its parent location id. Instances come from create
 * or from the setters. Every field is a String or a boolean, so clone copies each value directly
 * without helper calls. equals and hashCode cover all four fields.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PublishOperationDetailResponseBean implements Bean {
    private String publishTaskId;
    private boolean needApprove;

    private String locationId;
    private String parentLocationId;

    /**
     * The three String parameters are positional, so passing locationId and parentLocationId in
     * swapped order compiles and silently stores them reversed. The taskId parameter ends up in
     * publishTaskId. The setters run in a different order from the parameters, but each writes
     * only its own field, so the order has no effect.
     */
    public static PublishOperationDetailResponseBean create(String taskId, boolean needApprove, String locationId, String parentLocationId) {
        PublishOperationDetailResponseBean bean = new PublishOperationDetailResponseBean();
        bean.setPublishTaskId(taskId);
        bean.setLocationId(locationId);
        bean.setNeedApprove(needApprove);
        bean.setParentLocationId(parentLocationId);
        return bean;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public boolean isNeedApprove() {
        return needApprove;
    }

    public void setNeedApprove(boolean needApprove) {
        this.needApprove = needApprove;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getParentLocationId() {
        return parentLocationId;
    }

    public void setParentLocationId(String parentLocationId) {
        this.parentLocationId = parentLocationId;
    }

    @Override
    public boolean equals(Object obj) {
        // The boolean is compared first, so a differing approval flag returns false before any
        // String comparison runs.
        return (obj instanceof PublishOperationDetailResponseBean) &&
                AssistUtils.equals(needApprove, ((PublishOperationDetailResponseBean) obj).needApprove) &&
                AssistUtils.equals(publishTaskId, ((PublishOperationDetailResponseBean) obj).publishTaskId) &&
                AssistUtils.equals(locationId, ((PublishOperationDetailResponseBean) obj).locationId) &&
                AssistUtils.equals(parentLocationId, ((PublishOperationDetailResponseBean) obj).parentLocationId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(publishTaskId, needApprove, locationId, parentLocationId);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PublishOperationDetailResponseBean clone() {
        PublishOperationDetailResponseBean responseBean = new PublishOperationDetailResponseBean();
        responseBean.setPublishTaskId(publishTaskId);
        responseBean.setNeedApprove(needApprove);
        responseBean.setLocationId(locationId);
        responseBean.setParentLocationId(parentLocationId);
        return responseBean;
    }
}
