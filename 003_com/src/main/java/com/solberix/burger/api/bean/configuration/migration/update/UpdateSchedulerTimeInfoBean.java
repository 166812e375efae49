/*
 * Holds one scheduled-update time record for migration: an id, a start and an end time as longs,
 * an integer type, a cron string and a nested UpdateTimeSettingBean. The static create method
 * fills all six fields through the setters in one call. A bean built with the no-argument
 * constructor instead has null strings, a null setting and zero numbers. equals, hashCode and
 * clone each cover all six fields. clone is the one place that treats the nested setting
 * differently: it passes it through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.migration.update;

import com.solberix.burger.api.bean.configuration.update.setting.UpdateTimeSettingBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateSchedulerTimeInfoBean implements Bean {
    private String id;
    private long startTime;
    private long endTime;
    private int type;
    private String cron;
    private UpdateTimeSettingBean setting;

    /**
     * Nothing is validated, so an end time before the start time, a null or empty cron, or a null
     * setting is stored exactly as given.
     */
    public static UpdateSchedulerTimeInfoBean create(String id,
                                                     long startTime,
                                                     long endTime,
                                                     int type,
                                                     String cron,
                                                     UpdateTimeSettingBean setting) {
        UpdateSchedulerTimeInfoBean bean = new UpdateSchedulerTimeInfoBean();
        bean.setId(id);
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        bean.setType(type);
        bean.setCron(cron);
        bean.setSetting(setting);
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public UpdateTimeSettingBean getSetting() {
        return setting;
    }

    public void setSetting(UpdateTimeSettingBean setting) {
        this.setting = setting;
    }

    @Override
    public boolean equals(Object o) {
        // All six fields take part here, the same set that hashCode uses. A field added to the
        // class must also be added here, in hashCode and in clone; otherwise equal beans could
        // hash differently, or clones could drop data.
        return o instanceof UpdateSchedulerTimeInfoBean &&
                AssistUtils.equals(startTime, ((UpdateSchedulerTimeInfoBean) o).startTime) &&
                AssistUtils.equals(endTime, ((UpdateSchedulerTimeInfoBean) o).endTime) &&
                AssistUtils.equals(type, ((UpdateSchedulerTimeInfoBean) o).type) &&
                AssistUtils.equals(id, ((UpdateSchedulerTimeInfoBean) o).id) &&
                AssistUtils.equals(cron, ((UpdateSchedulerTimeInfoBean) o).cron) &&
                AssistUtils.equals(setting, ((UpdateSchedulerTimeInfoBean) o).setting);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, startTime, endTime, type, cron, setting);
    }

    @Override
    public UpdateSchedulerTimeInfoBean clone() {
        // id and cron are immutable strings and the times and type are primitives, so they are
        // assigned directly. Only the setting, itself a Bean, goes through
        // BeanCloneUtils.cloneBean.
        UpdateSchedulerTimeInfoBean clone = new UpdateSchedulerTimeInfoBean();
        clone.setId(this.id);
        clone.setStartTime(this.startTime);
        clone.setEndTime(this.endTime);
        clone.setType(this.type);
        clone.setCron(this.cron);
        clone.setSetting(BeanCloneUtils.cloneBean(this.setting));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
