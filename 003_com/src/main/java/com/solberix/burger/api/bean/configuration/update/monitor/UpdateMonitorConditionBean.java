/*
 * Combines long paging values, page and pageSize, with an UpdateTaskQueryConditionBean filter. It
 * has the same shape as UpdateJobConditionBean but uses long paging and a different filter type.
 * equals compares the paging values with == and the filter through AssistUtils, and hashCode mixes
 * the same three values. clone sends the filter through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateMonitorConditionBean implements Bean {

    private static final long serialVersionUID = 1874283239229498598L;
    /**
     * Both paging values are long and default to 0. No range or sign check is made on them.
     */
    private long page;
    private long pageSize;
    /**
     * Starts as a new empty filter, so the getter returns a non-null object until
     * setQueryCondition is called with null.
     */
    private UpdateTaskQueryConditionBean queryCondition = new UpdateTaskQueryConditionBean();

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public UpdateTaskQueryConditionBean getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(UpdateTaskQueryConditionBean queryCondition) {
        this.queryCondition = queryCondition;
    }

    @Override
    public boolean equals(Object obj) {
        // The paging values are compared with == as primitive longs, and only the filter needs
        // AssistUtils.
        return obj instanceof UpdateMonitorConditionBean
                && this.page == ((UpdateMonitorConditionBean) obj).page
                && this.pageSize == ((UpdateMonitorConditionBean) obj).pageSize
                && AssistUtils.equals(this.queryCondition, ((UpdateMonitorConditionBean) obj).queryCondition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(page, pageSize, this.queryCondition);
    }

    @Override
    public UpdateMonitorConditionBean clone() {
        UpdateMonitorConditionBean updateMonitorConditionBean = new UpdateMonitorConditionBean();
        updateMonitorConditionBean.setPage(this.page);
        updateMonitorConditionBean.setPageSize(this.pageSize);
        // The filter goes through BeanCloneUtils.cloneBean rather than having its reference shared
        // with the new bean. The paging longs are copied by value.
        updateMonitorConditionBean.setQueryCondition(BeanCloneUtils.cloneBean(this.queryCondition));
        return updateMonitorConditionBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
