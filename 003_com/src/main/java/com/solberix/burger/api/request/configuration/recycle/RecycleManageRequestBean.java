/*
 * Wraps one page of a recycle listing request: a page index, a page size and a
 * RecycleDetailConditionBean with the filters. equals and hashCode treat the condition bean as one
 * value next to the two ints, and clone copies it through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class RecycleManageRequestBean implements Bean {
    /**
     * No range is enforced here, so whether pages count from 0 or 1 and what a size of 0 means are
     * left to the code that reads these values.
     */
    private int pageIndex;
    private int pageSize;
    private RecycleDetailConditionBean conditionBean;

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

    public RecycleDetailConditionBean getConditionBean() {
        return conditionBean;
    }

    public void setConditionBean(RecycleDetailConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecycleManageRequestBean
                && AssistUtils.equals(this.pageIndex, ((RecycleManageRequestBean) obj).pageIndex)
                && AssistUtils.equals(this.pageSize, ((RecycleManageRequestBean) obj).pageSize)
                && AssistUtils.equals(this.conditionBean, ((RecycleManageRequestBean) obj).conditionBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.pageIndex, this.pageSize, this.conditionBean);
    }

    @Override
    public RecycleManageRequestBean clone() {
        RecycleManageRequestBean cloneBean = new RecycleManageRequestBean();
        cloneBean.setPageIndex(this.pageIndex);
        cloneBean.setPageSize(this.pageSize);
        // Only the condition needs the helper, because the two page numbers are ints and are
        // copied by value.
        cloneBean.setConditionBean(BeanCloneUtils.cloneBean(this.conditionBean));
        return cloneBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
