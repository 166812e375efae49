/*
 * A request that names a user id and a ResourceIdsRequestBean. It has equals, hashCode and
 * toString over those two fields, and a clone that rebuilds both.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.burger.api.request.configuration.ResourceIdsRequestBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class CacheClearRequestBean implements Bean {
    private String userId;
    private ResourceIdsRequestBean resourceIds;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ResourceIdsRequestBean getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(ResourceIdsRequestBean resourceIds) {
        this.resourceIds = resourceIds;
    }

    @Override
    public boolean equals(Object obj) {
        // Both fields go through AssistUtils.equals, so two separate instances with the same user
        // and resource ids compare equal.
        return obj instanceof CacheClearRequestBean && AssistUtils.equals(userId, ((CacheClearRequestBean) obj).userId) && AssistUtils.equals(resourceIds, ((CacheClearRequestBean) obj).resourceIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userId, resourceIds);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public CacheClearRequestBean clone() {
        CacheClearRequestBean clone = new CacheClearRequestBean();
        clone.setUserId(this.userId);
        // The user id string is copied as a reference, since strings cannot change. The
        // resourceIds field is set from the result of BeanCloneUtils.cloneBean.
        clone.setResourceIds(BeanCloneUtils.cloneBean(resourceIds));
        return clone;
    }
}
