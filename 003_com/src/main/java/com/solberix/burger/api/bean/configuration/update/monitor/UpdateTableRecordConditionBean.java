/*
 * Describes one paged request for update table records: a page number, a page size and an optional
 * nested filter. Equality and hashing cover all three fields. clone copies the two numbers
 * directly, while the nested filter is passed through BeanCloneUtils.cloneBean rather than
 * assigned as the same reference.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 更新表记录分页查询条件
 *
 */
public class UpdateTableRecordConditionBean implements Bean {
    private static final long serialVersionUID = 770972539590840073L;
    /**
     * Stored as given; this class does not check that page or pageSize are positive, so zero or
     * negative values reach whatever consumes the request.
     */
    private long page;
    private long pageSize;
    /**
     * Can be null; equals, hashCode and clone hand it to AssistUtils and BeanCloneUtils without a
     * null check of their own.
     */
    private UpdateTableRecordQueryConditionBean queryCondition;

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

    public UpdateTableRecordQueryConditionBean getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(UpdateTableRecordQueryConditionBean queryCondition) {
        this.queryCondition = queryCondition;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTableRecordConditionBean
            && AssistUtils.equals(this.page, ((UpdateTableRecordConditionBean) obj).page)
                && AssistUtils.equals(this.pageSize, ((UpdateTableRecordConditionBean) obj).pageSize)
                && AssistUtils.equals(this.queryCondition, ((UpdateTableRecordConditionBean) obj).queryCondition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.page, this.pageSize, this.queryCondition);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTableRecordConditionBean clone() {
        UpdateTableRecordConditionBean bean = new UpdateTableRecordConditionBean();
        bean.setPage(this.page);
        bean.setPageSize(this.pageSize);
        bean.setQueryCondition(BeanCloneUtils.cloneBean(queryCondition));
        return bean;
    }
}
