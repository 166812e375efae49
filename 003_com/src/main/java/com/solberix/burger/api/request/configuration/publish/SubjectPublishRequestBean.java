/*
 * Groups several ResourcePublishRequestBean entries into one request through a single list field,
 * which alone drives equals and hashCode. clone hands that list to BeanCloneUtils.cloneBeans and
 * stores the result in a fresh instance.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectPublishRequestBean implements Bean {
    /**
     * The getter and setter share the stored reference, so a caller holding the list can change
     * this request after handing it over.
     */
    private List<ResourcePublishRequestBean> publishList;

    public List<ResourcePublishRequestBean> getPublishList() {
        return publishList;
    }

    public void setPublishList(List<ResourcePublishRequestBean> publishList) {
        this.publishList = publishList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectPublishRequestBean && AssistUtils.equals(this.publishList, ((SubjectPublishRequestBean) o).publishList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.publishList});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectPublishRequestBean clone() {
        SubjectPublishRequestBean s = new SubjectPublishRequestBean();
        s.setPublishList(BeanCloneUtils.cloneBeans(this.publishList));
        return s;
    }
}
