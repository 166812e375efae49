/*
 * Returns one page of schedule jobs as a long total plus a list of UpdateScheduleTaskBean entries.
 * It has the same shape as MonitorTableSearchResultBean, with equals, hashCode and clone all
 * covering both fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.burger.api.bean.configuration.update.schedule.UpdateScheduleTaskBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ScheduleJobPageBean implements Bean {
    private static final long serialVersionUID = 2999667562591209160L;
    /**
     * Set independently of pageList, so it need not match pageList.size().
     */
    private long totalSize;
    private List<UpdateScheduleTaskBean> pageList;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<UpdateScheduleTaskBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<UpdateScheduleTaskBean> pageList) {
        this.pageList = pageList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScheduleJobPageBean
                && AssistUtils.equals(totalSize, ((ScheduleJobPageBean) obj).totalSize)
                && AssistUtils.equals(pageList, ((ScheduleJobPageBean) obj).pageList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(totalSize, pageList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ScheduleJobPageBean clone() {
        ScheduleJobPageBean bean = new ScheduleJobPageBean();
        bean.setTotalSize(totalSize);
        // Uses BeanCloneUtils.clone, as MonitorTableSearchResultBean does. UpdateDetailPageBean
        // and UpdateDetailConditionBean use cloneBeans instead.
        bean.setPageList(BeanCloneUtils.clone(pageList));
        return bean;
    }
}
