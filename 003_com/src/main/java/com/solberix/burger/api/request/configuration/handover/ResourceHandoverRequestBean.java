/*
 * Describes a handover of resources from a sender to an accepter, with the resource ids split into
 * two ItemIdsBean groups: one for public data and one for user analysis. equals, hashCode and
 * toString treat the bean as a value over its four fields. clone rebuilds it, passing both id
 * groups through BeanCloneUtils.cloneBean and reusing the two name strings.
 */
package com.solberix.burger.api.request.configuration.handover;

import com.solberix.burger.api.bean.configuration.item.ItemIdsBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 资源移交 请求
 */
public class ResourceHandoverRequestBean implements Bean {

    private ItemIdsBean resourceInPublicData;

    private ItemIdsBean resourceInUserAnalysis;

    private String sender;

    private String accepter;

    public ItemIdsBean getResourceInPublicData() {
        return resourceInPublicData;
    }

    public void setResourceInPublicData(ItemIdsBean resourceInPublicData) {
        this.resourceInPublicData = resourceInPublicData;
    }

    public ItemIdsBean getResourceInUserAnalysis() {
        return resourceInUserAnalysis;
    }

    public void setResourceInUserAnalysis(ItemIdsBean resourceInUserAnalysis) {
        this.resourceInUserAnalysis = resourceInUserAnalysis;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAccepter() {
        return accepter;
    }

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }


    /**
     * Equality needs the same type and all four fields matching; a null argument fails instanceof
     * and returns false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceHandoverRequestBean
                && AssistUtils.equals(this.resourceInPublicData, ((ResourceHandoverRequestBean) o).resourceInPublicData)
                && AssistUtils.equals(this.resourceInUserAnalysis, ((ResourceHandoverRequestBean) o).resourceInUserAnalysis)
                && AssistUtils.equals(this.sender, ((ResourceHandoverRequestBean) o).sender)
                && AssistUtils.equals(this.accepter, ((ResourceHandoverRequestBean) o).accepter);
    }

    @Override
    public int hashCode() {
        // These are the same four fields that equals compares, so a field added to one method must
        // be added to the other.
        return AssistUtils.hashCode(new Object[]{resourceInPublicData, resourceInUserAnalysis, sender, accepter});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceHandoverRequestBean clone() {
        ResourceHandoverRequestBean bean = new ResourceHandoverRequestBean();
        // The id groups go through BeanCloneUtils.cloneBean rather than being assigned directly,
        // while sender and accepter are immutable strings whose references can be shared.
        bean.setResourceInPublicData(BeanCloneUtils.cloneBean(this.resourceInPublicData));
        bean.setResourceInUserAnalysis(BeanCloneUtils.cloneBean(this.resourceInUserAnalysis));
        bean.setSender(this.sender);
        bean.setAccepter(this.accepter);
        return bean;
    }
}
