/*
 * A request bean carrying a list of string ids, with equality and hashing that depend only on that
 * list.
 */
package com.solberix.burger.api.request.configuration;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ResourceIdsRequestBean implements Bean {
    /**
     * Null on a fresh bean, and setIds stores the caller's list itself.
     */
    private List<String> ids;

    public ResourceIdsRequestBean() {

    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }



    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceIdsRequestBean && AssistUtils.equals(this.ids, ((ResourceIdsRequestBean) o).ids);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.ids);
    }


    @Override
    public ResourceIdsRequestBean clone() {
        ResourceIdsRequestBean bean = new ResourceIdsRequestBean();
        // The ids are strings, not beans, so this calls BeanCloneUtils.clone rather than the
        // cloneBeans used for the bean lists in ResourceIdsCollectionRequestBean.
        bean.setIds(BeanCloneUtils.clone(this.ids));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
