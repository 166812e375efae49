/*
 * Names the resources whose restriction is being changed, as a list of ids, together with the
 * restriction type bean; equals and hashCode use both fields through AssistUtils.
 */
package com.solberix.burger.api.request.configuration.restriction;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RestrictionModifyInfoBean implements Bean {
    private List<String> resourceIds;
    private RestrictionRequestTypeBean typeBean;

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public RestrictionRequestTypeBean getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(RestrictionRequestTypeBean typeBean) {
        this.typeBean = typeBean;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RestrictionModifyInfoBean
                && AssistUtils.equals(resourceIds, ((RestrictionModifyInfoBean) obj).resourceIds)
                && AssistUtils.equals(typeBean, ((RestrictionModifyInfoBean) obj).typeBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(resourceIds, typeBean);
    }

    @Override
    public Bean clone() {
        RestrictionModifyInfoBean clone = new RestrictionModifyInfoBean();
        // The same list object is set on the clone, so adding or removing ids on either bean's
        // list is seen by both; only the type bean goes through cloneBean.
        clone.setResourceIds(resourceIds);
        clone.setTypeBean(BeanCloneUtils.cloneBean(typeBean));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
