/*
 * Describes one publish handling record: item and publish task ids, a target path detail, the list
 * of resources being published, an apply time and a status code. There is no factory, so callers
 * fill the bean through its setters. equals, hashCode and toString go through AssistUtils. clone
 * passes the two nested parts through BeanCloneUtils and copies the plain values directly.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.burger.api.request.configuration.ResourceInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublishHandleDetailResponseBean implements Bean {
    private String itemId;

    private String publishTaskId;
    /**
     * Holds a single PublishPathDetailResponseBean, not a collection. The getter and setter keep
     * the same plural naming, and the setter's parameter name differs from the field name.
     */
    private PublishPathDetailResponseBean publishPathResponseBeans;
    private List<ResourceInfoBean> publishResource;
    /**
     * Both applyTime and publishStatus are stored as raw numbers. This class gives them no unit,
     * range or code meaning, so any meaning comes from the code that sets them.
     */
    private long applyTime;
    private int publishStatus;


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public PublishPathDetailResponseBean getPublishPathResponseBeans() {
        return publishPathResponseBeans;
    }

    public void setPublishPathResponseBeans(PublishPathDetailResponseBean publishPathDetailResponseBeans) {
        this.publishPathResponseBeans = publishPathDetailResponseBeans;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public List<ResourceInfoBean> getPublishResource() {
        return publishResource;
    }

    public void setPublishResource(List<ResourceInfoBean> publishResource) {
        this.publishResource = publishResource;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    @Override
    public boolean equals(Object o) {
        // All six fields take part, matching the six that hashCode hashes. The primitives are
        // compared first, so a differing time or status returns false before any object field is
        // compared.
        return o instanceof PublishHandleDetailResponseBean
                && AssistUtils.equals(applyTime, ((PublishHandleDetailResponseBean) o).applyTime)
                && AssistUtils.equals(publishStatus, ((PublishHandleDetailResponseBean) o).publishStatus)
                && AssistUtils.equals(itemId, ((PublishHandleDetailResponseBean) o).itemId)
                && AssistUtils.equals(publishTaskId, ((PublishHandleDetailResponseBean) o).publishTaskId)
                && AssistUtils.equals(publishPathResponseBeans, ((PublishHandleDetailResponseBean) o).publishPathResponseBeans)
                && AssistUtils.equals(publishResource, ((PublishHandleDetailResponseBean) o).publishResource);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(itemId, publishTaskId, publishPathResponseBeans, publishResource, applyTime, publishStatus);
    }

    @Override
    public PublishHandleDetailResponseBean clone() {
        PublishHandleDetailResponseBean detailResponseBean = new PublishHandleDetailResponseBean();
        detailResponseBean.setItemId(itemId);
        detailResponseBean.setPublishTaskId(publishTaskId);
        // The single path bean goes through cloneBean and the resource list through cloneBeans, so
        // each nested part is passed to the helper for its own shape instead of being assigned
        // directly.
        detailResponseBean.setPublishPathResponseBeans(BeanCloneUtils.cloneBean(publishPathResponseBeans));
        detailResponseBean.setPublishResource(BeanCloneUtils.cloneBeans(publishResource));
        detailResponseBean.setApplyTime(applyTime);
        detailResponseBean.setPublishStatus(publishStatus);
        return detailResponseBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
