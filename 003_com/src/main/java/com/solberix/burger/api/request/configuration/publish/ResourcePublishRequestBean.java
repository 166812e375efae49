/*
 * Describes one publish operation as a mutable bean: a resource id, a task id, a list of
 * ResourceIdTypeBean entries, a nested PublishDetailInfoBean and an integer operation type.
 * SubjectPublishRequestBean carries a list of these, and this bean in turn nests
 * PublishDetailInfoBean, so a whole request forms a tree. equals, hashCode and clone walk that
 * tree field by field, and all three list all five fields.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.burger.api.request.configuration.ResourceIdTypeBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ResourcePublishRequestBean implements Bean {

    private String resourceId;
    private String publishTaskId;
    private List<ResourceIdTypeBean> publishResource;
    private PublishDetailInfoBean publishDetailInfo;
    /**
     * A primitive int, so an unset operation type reads as 0 rather than null.
     */
    private int publishOperationType;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public List<ResourceIdTypeBean> getPublishResource() {
        return publishResource;
    }

    public void setPublishResource(List<ResourceIdTypeBean> publishResource) {
        this.publishResource = publishResource;
    }

    public PublishDetailInfoBean getPublishDetailInfo() {
        return publishDetailInfo;
    }

    public void setPublishDetailInfo(PublishDetailInfoBean publishDetailInfo) {
        this.publishDetailInfo = publishDetailInfo;
    }

    public int getPublishOperationType() {
        return publishOperationType;
    }

    public void setPublishOperationType(int publishOperationType) {
        this.publishOperationType = publishOperationType;
    }

    @Override
    public boolean equals(Object o) {
        // The int comparison runs first, and && stops at the first unequal field. The list and the
        // nested bean are compared only when the operation type and both ids match.
        return o instanceof ResourcePublishRequestBean && AssistUtils.equals(this.publishOperationType, ((ResourcePublishRequestBean) o).publishOperationType) && AssistUtils.equals(this.resourceId, ((ResourcePublishRequestBean) o).resourceId) && AssistUtils.equals(this.publishTaskId, ((ResourcePublishRequestBean) o).publishTaskId) && AssistUtils.equals(this.publishResource, ((ResourcePublishRequestBean) o).publishResource) && AssistUtils.equals(this.publishDetailInfo, ((ResourcePublishRequestBean) o).publishDetailInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.resourceId, this.publishTaskId, this.publishResource, this.publishDetailInfo, this.publishOperationType});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourcePublishRequestBean clone() {
        // The two id Strings and the int are assigned directly. The list goes through
        // BeanCloneUtils.cloneBeans and the nested info bean through BeanCloneUtils.cloneBean, and
        // their results are what the new instance stores.
        ResourcePublishRequestBean p = new ResourcePublishRequestBean();
        p.setResourceId(this.resourceId);
        p.setPublishTaskId(this.publishTaskId);
        p.setPublishResource(BeanCloneUtils.cloneBeans(this.publishResource));
        p.setPublishDetailInfo(BeanCloneUtils.cloneBean(this.publishDetailInfo));
        p.setPublishOperationType(this.publishOperationType);
        return p;
    }
}
