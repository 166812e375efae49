/*
 * Describes a page of restrictions to manage: a page index and size plus a nested bean giving the
 * restriction type. Neither number is checked, so both default to 0 and accept negatives; equals
 * and hashCode cover all three fields, and clone copies the two ints by value while passing the
 * type bean through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.restriction;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class RestrictionManageRequestBean implements Bean{
    private int pageIndex;
    private int pageSize;
    private RestrictionRequestTypeBean typeBean;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public RestrictionRequestTypeBean getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(RestrictionRequestTypeBean typeBean) {
        this.typeBean = typeBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Putting instanceof first means the casts below only run on matching objects, and a null
        // argument yields false.
        return obj instanceof RestrictionManageRequestBean
                && AssistUtils.equals(pageIndex, ((RestrictionManageRequestBean) obj).pageIndex)
                && AssistUtils.equals(pageSize, ((RestrictionManageRequestBean) obj).pageSize)
                && AssistUtils.equals(typeBean, ((RestrictionManageRequestBean) obj).typeBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pageIndex, pageSize, typeBean);
    }

    @Override
    public RestrictionManageRequestBean clone() {
        RestrictionManageRequestBean clone  = new RestrictionManageRequestBean();
        clone.setPageIndex(pageIndex);
        clone.setPageSize(pageSize);
        // The type bean, unlike the two ints, is handed to BeanCloneUtils.cloneBean instead of
        // being assigned directly.
        clone.setTypeBean(BeanCloneUtils.cloneBean(typeBean));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
