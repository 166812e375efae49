/*
 * Lists ResourceInfoBean entries reported by a subject version check, read and written through a
 * single getter and setter. equals and hashCode rest only on that list, and clone passes it
 * through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.burger.api.request.configuration.ResourceInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectCheckVersionConfigResponseBean implements Bean {
    /**
     * Null until set. The setter keeps the caller's list itself, so later edits to that list show
     * in this bean.
     */
    private List<ResourceInfoBean> missPublishedResource;

    public List<ResourceInfoBean> getMissPublishedResource() {
        return missPublishedResource;
    }

    public void setMissPublishedResource(List<ResourceInfoBean> missPublishedResource) {
        this.missPublishedResource = missPublishedResource;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectCheckVersionConfigResponseBean &&
                AssistUtils.equals(missPublishedResource, ((SubjectCheckVersionConfigResponseBean) o).missPublishedResource);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(missPublishedResource);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectCheckVersionConfigResponseBean clone() {
        // A new bean has a null list, and the list is set only through the setter.
        SubjectCheckVersionConfigResponseBean subjectCheckVersionConfigResponseBean = new SubjectCheckVersionConfigResponseBean();
        subjectCheckVersionConfigResponseBean.setMissPublishedResource(BeanCloneUtils.cloneBeans(this.missPublishedResource));
        return subjectCheckVersionConfigResponseBean;
    }
}
