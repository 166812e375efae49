/*
 * Groups a schedule's time entries: an id, a scheduleId, an integer type, a packSchedule flag and
 * a list of ScheduleTimeListInfoBean. These are compared, hashed and copied as one value, and the
 * list is passed through BeanCloneUtils.cloneBeans when copying.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTimeItemsBean implements Bean {
    private String id;
    private String scheduleId;
    private int type;
    private boolean packSchedule;
    /**
     * Starts empty, so a bean built without setTimeList still returns a non-null list.
     */
    private List<ScheduleTimeListInfoBean> timeList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPackSchedule() {
        return packSchedule;
    }

    public void setPackSchedule(boolean packSchedule) {
        this.packSchedule = packSchedule;
    }

    public List<ScheduleTimeListInfoBean> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<ScheduleTimeListInfoBean> timeList) {
        this.timeList = timeList;
    }

    @Override
    public boolean equals(Object o) {
        // All five fields must match, and type and packSchedule are autoboxed for
        // AssistUtils.equals.
        return o instanceof ScheduleTimeItemsBean
                && AssistUtils.equals(type, ((ScheduleTimeItemsBean) o).type)
                && AssistUtils.equals(id, ((ScheduleTimeItemsBean) o).id)
                && AssistUtils.equals(scheduleId, ((ScheduleTimeItemsBean) o).scheduleId)
                && AssistUtils.equals(packSchedule, ((ScheduleTimeItemsBean) o).packSchedule)
                && AssistUtils.equals(timeList, ((ScheduleTimeItemsBean) o).timeList);
    }

    @Override
    public int hashCode() {
        // Leaves scheduleId out of the hash, although equals includes it. The equals and hashCode
        // contract still holds, because equal beans have equal id, type, flag and list. Beans that
        // differ only in scheduleId therefore share a hash value.
        return AssistUtils.hashCode(new Object[]{id, type, packSchedule, timeList});
    }

    @Override
    public ScheduleTimeItemsBean clone() {
        ScheduleTimeItemsBean bean = new ScheduleTimeItemsBean();
        bean.setId(this.id);
        bean.setScheduleId(this.scheduleId);
        bean.setType(this.type);
        bean.setPackSchedule(this.packSchedule);
        // timeList is the only mutable field, so it is the only one passed through cloneBeans
        // instead of being assigned.
        bean.setTimeList(BeanCloneUtils.cloneBeans(this.timeList));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
