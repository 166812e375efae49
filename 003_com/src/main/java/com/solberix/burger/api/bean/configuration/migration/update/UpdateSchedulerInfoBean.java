/*
 * Records a scheduler entry as an id, an integer type code and a list of
 * UpdateSchedulerTimeInfoBean entries, and ExportUpdateScheduleInfoBean holds one of these. create
 * sets all three fields. equals and hashCode cover the same three fields. clone copies the id and
 * type and passes the time list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class UpdateSchedulerInfoBean implements Bean {
    private String id;
    private int type;
    /**
     * Defaults to the immutable Collections.emptyList(), so adding times requires a mutable list
     * installed through setTimeList first. Both the setter and create keep the caller's list by
     * reference.
     */
    private List<UpdateSchedulerTimeInfoBean> timeList = Collections.emptyList();

    public static UpdateSchedulerInfoBean create(String id, int type, List<UpdateSchedulerTimeInfoBean> timeList) {
        UpdateSchedulerInfoBean updateSchedulerInfoBean = new UpdateSchedulerInfoBean();
        updateSchedulerInfoBean.setId(id);
        updateSchedulerInfoBean.setType(type);
        updateSchedulerInfoBean.setTimeList(timeList);
        return updateSchedulerInfoBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<UpdateSchedulerTimeInfoBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<UpdateSchedulerTimeInfoBean> timeList) {
        this.timeList = timeList;
    }

    @Override
    public boolean equals(Object o) {
        // The type code is compared first, then the id, then the whole time list.
        return o instanceof UpdateSchedulerInfoBean
                && AssistUtils.equals(this.type, ((UpdateSchedulerInfoBean) o).type)
                && AssistUtils.equals(this.id, ((UpdateSchedulerInfoBean) o).id)
                && AssistUtils.equals(this.timeList, ((UpdateSchedulerInfoBean) o).timeList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.type, this.timeList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateSchedulerInfoBean clone() {
        UpdateSchedulerInfoBean instance = new UpdateSchedulerInfoBean();
        instance.setId(id);
        instance.setType(type);
        instance.setTimeList(BeanCloneUtils.cloneBeans(timeList));
        return instance;
    }
}
