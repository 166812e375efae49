/*
 * Describes one scheduled update time item: an id, a cron string, start and end times, a type and
 * a schedule status, plus a nested UpdateTimeSettingBean and ResultNotifyBean. It is a mutable
 * bean with plain accessors, and clone, equals and hashCode each cover its eight fields, with
 * clone passing the two nested beans through BeanCloneUtils. Any new field has to be added to all
 * three methods to keep them in step.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateTimeItemBean implements Bean {
    private String id;

    private String cron;

    /**
     * startTime and endTime are both 0 until set, and equals compares them as boxed longs.
     */
    private long startTime;

    private long endTime;

    /**
     * Stored as given; nothing in this class ties this int to the numbers used by the type
     * resolvers.
     */
    private int type;

    private int scheduleStatus;

    private UpdateTimeSettingBean setting;

    private ResultNotifyBean notify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UpdateTimeSettingBean getSetting() {
        return setting;
    }

    public void setSetting(UpdateTimeSettingBean setting) {
        this.setting = setting;
    }

    public ResultNotifyBean getNotify() {
        return notify;
    }

    public void setNotify(ResultNotifyBean notify) {
        this.notify = notify;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    @Override
    public UpdateTimeItemBean clone() {
        // Strings and primitives are assigned directly, while setting and notify go through
        // BeanCloneUtils.cloneBean. Each setter touches only its own field, so the order of these
        // calls has no effect.
        UpdateTimeItemBean bean = new UpdateTimeItemBean();
        bean.setId(id);
        bean.setCron(cron);
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        bean.setType(type);
        bean.setCron(cron);
        bean.setSetting(BeanCloneUtils.cloneBean(setting));
        bean.setNotify(BeanCloneUtils.cloneBean(notify));
        bean.setScheduleStatus(scheduleStatus);
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are checked first and the nested setting bean last, and && stops at the
        // first mismatch.
        return o instanceof UpdateTimeItemBean &&
                AssistUtils.equals(this.startTime, ((UpdateTimeItemBean) o).startTime) &&
                AssistUtils.equals(this.endTime, ((UpdateTimeItemBean) o).endTime) &&
                AssistUtils.equals(this.type, ((UpdateTimeItemBean) o).type) &&
                AssistUtils.equals(this.id, ((UpdateTimeItemBean) o).id) &&
                AssistUtils.equals(this.cron, ((UpdateTimeItemBean) o).cron) &&
                AssistUtils.equals(this.notify, ((UpdateTimeItemBean) o).notify) &&
                AssistUtils.equals(this.scheduleStatus, ((UpdateTimeItemBean) o).scheduleStatus) &&
                AssistUtils.equals(this.setting, ((UpdateTimeItemBean) o).setting);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in a different order; the order does
        // not matter for consistency as long as both methods cover the same set of fields.
        return AssistUtils.hashCode(this.id, this.cron, this.startTime, this.endTime, this.type, this.setting, this.scheduleStatus, this.notify);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
