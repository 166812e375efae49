/*
 * Pairs an UpdateSchedulerInfoBean with a map from string keys to integer status codes, and
 * UpdateMigrationBean holds one of these. equals, hashCode and clone all cover just these two
 * fields.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.HashMap;
import java.util.Map;

public class ExportUpdateScheduleInfoBean implements Bean {
    private UpdateSchedulerInfoBean schedulerInfoBean;
    /**
     * Starts as an empty mutable HashMap, so entries can be put without calling a setter, while
     * schedulerInfoBean starts null. setScheduleStatusMap replaces the map by reference.
     */
    private Map<String, Integer> scheduleStatusMap = new HashMap<>();

    public UpdateSchedulerInfoBean getSchedulerInfoBean() {
        return schedulerInfoBean;
    }

    public void setSchedulerInfoBean(UpdateSchedulerInfoBean schedulerInfoBean) {
        this.schedulerInfoBean = schedulerInfoBean;
    }

    public Map<String, Integer> getScheduleStatusMap() {
        return scheduleStatusMap;
    }

    public void setScheduleStatusMap(Map<String, Integer> scheduleStatusMap) {
        this.scheduleStatusMap = scheduleStatusMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExportUpdateScheduleInfoBean
                && AssistUtils.equals(this.schedulerInfoBean, ((ExportUpdateScheduleInfoBean) o).schedulerInfoBean)
                && AssistUtils.equals(this.scheduleStatusMap, ((ExportUpdateScheduleInfoBean) o).scheduleStatusMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.schedulerInfoBean, this.scheduleStatusMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExportUpdateScheduleInfoBean clone() {
        ExportUpdateScheduleInfoBean exportUpdateScheduleInfoBean = new ExportUpdateScheduleInfoBean();
        exportUpdateScheduleInfoBean.setSchedulerInfoBean(BeanCloneUtils.cloneBean(schedulerInfoBean));
        // The map goes through BeanCloneUtils.clone instead of being reassigned, so the copy does
        // not receive the original map instance by direct assignment.
        exportUpdateScheduleInfoBean.setScheduleStatusMap(BeanCloneUtils.clone(scheduleStatusMap));
        return exportUpdateScheduleInfoBean;
    }
}
