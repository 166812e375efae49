/*
 * Combines int paging values, page and pageSize, with an UpdateJobQueryConditionBean filter.
 * equals and hashCode use all three, and clone copies the two ints and sends the nested filter
 * through BeanCloneUtils.cloneBean. Both paging values default to 0, and nothing here checks their
 * range.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateJobConditionBean implements Bean {

    private static final long serialVersionUID = 4081562515725973098L;
    private int page;
    private int pageSize;
    /**
     * Starts as a fresh empty filter, so getQueryCondition returns a non-null object until
     * setQueryCondition is called with null.
     */
    private UpdateJobQueryConditionBean queryCondition = new UpdateJobQueryConditionBean();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public UpdateJobQueryConditionBean getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(UpdateJobQueryConditionBean queryCondition) {
        this.queryCondition = queryCondition;
    }

    @Override
    public boolean equals(Object obj) {
        // Besides the two ints, the nested filter is compared through AssistUtils. Two conditions
        // with the same page values but different filters are therefore not equal.
        return obj instanceof UpdateJobConditionBean
                && AssistUtils.equals(this.page, ((UpdateJobConditionBean) obj).page)
                && AssistUtils.equals(this.pageSize, ((UpdateJobConditionBean) obj).pageSize)
                && AssistUtils.equals(this.queryCondition, ((UpdateJobConditionBean) obj).queryCondition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(page, pageSize, queryCondition);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateJobConditionBean clone() {
        UpdateJobConditionBean conditionBean = new UpdateJobConditionBean();
        conditionBean.setPage(this.page);
        conditionBean.setPageSize(this.pageSize);
        // The nested filter goes through BeanCloneUtils.cloneBean. Copying the reference directly
        // would instead leave both condition beans pointing at one filter object.
        conditionBean.setQueryCondition(BeanCloneUtils.cloneBean(this.queryCondition));
        return conditionBean;
    }
}
