/*
 * Wraps a PublishDetailConditionBean filter with a page index and a page size to form one paged
 * query request. Both paging ints default to 0 when unset, and nothing here checks their range.
 * equals and hashCode take in all three fields, so the condition object takes part in equality
 * alongside the paging values.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class PublishManageRequestBean implements Bean{
    private int pageIndex;
    private int pageSize;
    private PublishDetailConditionBean conditionBean;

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

    public PublishDetailConditionBean getConditionBean() {
        return conditionBean;
    }

    public void setConditionBean(PublishDetailConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PublishManageRequestBean && AssistUtils.equals(this.pageIndex, ((PublishManageRequestBean) o).pageIndex) && AssistUtils.equals(this.pageSize, ((PublishManageRequestBean) o).pageSize) && AssistUtils.equals(this.conditionBean, ((PublishManageRequestBean) o).conditionBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.pageIndex, this.pageSize, this.conditionBean});
    }

    @Override
    public PublishManageRequestBean clone() {
        PublishManageRequestBean pb = new PublishManageRequestBean();
        pb.setPageSize(this.pageSize);
        pb.setPageIndex(this.pageIndex);
        // The condition goes through BeanCloneUtils.cloneBean rather than being assigned, unlike
        // the two ints, which are primitives copied by value. A null condition is handed to that
        // helper as it is.
        pb.setConditionBean(BeanCloneUtils.cloneBean(this.conditionBean));
        return pb;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
