/*
 * Returns one page of update table record rows together with a total count, with equality, hashing
 * and cloning built on both fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 更新表记录分页结果
 *
 */
public class UpdateTableRecordResultBean implements Bean {
    /**
     * Kept separately from pageList and never derived from it here, so it can differ from
     * pageList.size(); for example, totalSize 45 with a 20-row pageList is a valid state.
     */
    private long totalSize;
    private List<UpdateTableRecordRowBean> pageList;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<UpdateTableRecordRowBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<UpdateTableRecordRowBean> pageList) {
        this.pageList = pageList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTableRecordResultBean
                && AssistUtils.equals(this.totalSize, ((UpdateTableRecordResultBean) obj).totalSize)
                && AssistUtils.equals(this.pageList, ((UpdateTableRecordResultBean) obj).pageList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.totalSize, this.pageList);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTableRecordResultBean clone() {
        UpdateTableRecordResultBean bean =  new UpdateTableRecordResultBean();
        bean.setTotalSize(this.totalSize);
        // The row list is passed through BeanCloneUtils.clone rather than assigned directly;
        // totalSize is a primitive and is copied by value.
        bean.setPageList(BeanCloneUtils.clone(pageList));
        return bean;
    }
}
