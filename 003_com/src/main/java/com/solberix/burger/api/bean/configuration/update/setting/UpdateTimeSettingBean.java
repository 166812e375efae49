/*
 * Holds one update schedule: a start time, an end time, a frequency, a task name and two int
 * codes, state and type. The times are typed as raw UpdateTimeBean, so any implementation, such as
 * UpdateTimeSimpleBean or UpdateTimeNoLimitBean, can sit in either slot. equals and hashCode cover
 * the same six fields, so equal beans always hash alike. clone copies the ints, passes the three
 * nested beans through BeanCloneUtils and shares the task name string.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateTimeSettingBean implements Bean {
    /**
     * These fields are raw, so getValue on them returns Object. In the implementations shown, type
     * 2 carries an UpdateTimeValueBean and type 4 a String, so callers must check getType before
     * casting the value.
     */
    private UpdateTimeBean startTime;
    private UpdateTimeBean endTime;
    private UpdateFrequencyBean frequency;
    private String taskName;
    private int state;
    private int type;

    public UpdateTimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(UpdateTimeBean startTime) {
        this.startTime = startTime;
    }

    public UpdateTimeBean getEndTime() {
        return endTime;
    }

    public void setEndTime(UpdateTimeBean endTime) {
        this.endTime = endTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UpdateFrequencyBean getFrequency() {
        return frequency;
    }

    public void setFrequency(UpdateFrequencyBean frequency) {
        this.frequency = frequency;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        // A new field has to be added here, in hashCode and in clone together; otherwise equal
        // beans could hash differently, or a clone could compare unequal to its source.
        return obj instanceof UpdateTimeSettingBean
                && AssistUtils.equals(this.state, ((UpdateTimeSettingBean) obj).state)
                && AssistUtils.equals(this.type, ((UpdateTimeSettingBean) obj).type)
                && AssistUtils.equals(this.startTime, ((UpdateTimeSettingBean) obj).startTime)
                && AssistUtils.equals(this.endTime, ((UpdateTimeSettingBean) obj).endTime)
                && AssistUtils.equals(this.frequency, ((UpdateTimeSettingBean) obj).frequency)
                && AssistUtils.equals(this.taskName, ((UpdateTimeSettingBean) obj).taskName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.startTime, this.endTime, this.frequency, this.taskName, this.state, this.type);
    }

    @Override
    public UpdateTimeSettingBean clone() {
        UpdateTimeSettingBean updateTimeSettingBean = new UpdateTimeSettingBean();
        updateTimeSettingBean.setState(this.state);
        updateTimeSettingBean.setType(this.type);
        // Start time, end time and frequency go through BeanCloneUtils, so the clone does not
        // share these objects with this bean.
        updateTimeSettingBean.setStartTime(BeanCloneUtils.cloneBean(this.startTime));
        updateTimeSettingBean.setEndTime(BeanCloneUtils.cloneBean(this.endTime));
        updateTimeSettingBean.setFrequency(BeanCloneUtils.cloneBean(this.frequency));
        // Strings are immutable, so sharing the task name reference still leaves the clone
        // independent of this bean.
        updateTimeSettingBean.setTaskName(this.taskName);
        return updateTimeSettingBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
