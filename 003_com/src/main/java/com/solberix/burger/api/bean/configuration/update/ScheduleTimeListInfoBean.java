/*
 * Describes one timed run in a schedule: a job id, a task name, start and end times held as long
 * values, and an UpdateFrequencyBean. Equality and hashing cover all five fields. Copying shares
 * the strings and longs and passes the frequency bean through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.burger.api.bean.configuration.update.setting.UpdateFrequencyBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ScheduleTimeListInfoBean implements Bean {
    private String jobId;
    private String taskName;
    /**
     * Stored as a raw long with no unit or ordering check, and nothing in this class requires
     * startTime to be at most endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * No initializer, so the field is null until setFrequency is called.
     */
    private UpdateFrequencyBean frequency;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public UpdateFrequencyBean getFrequency() {
        return frequency;
    }

    public void setFrequency(UpdateFrequencyBean frequency) {
        this.frequency = frequency;
    }

    @Override
    public boolean equals(Object o) {
        // The two long times are autoboxed for AssistUtils.equals, so beans with the same job and
        // task but startTime 1000 versus 2000 are not equal.
        return o instanceof ScheduleTimeListInfoBean
                && AssistUtils.equals(jobId, ((ScheduleTimeListInfoBean) o).jobId)
                && AssistUtils.equals(taskName, ((ScheduleTimeListInfoBean) o).taskName)
                && AssistUtils.equals(startTime, ((ScheduleTimeListInfoBean) o).startTime)
                && AssistUtils.equals(endTime, ((ScheduleTimeListInfoBean) o).endTime)
                && AssistUtils.equals(frequency, ((ScheduleTimeListInfoBean) o).frequency);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{jobId, taskName, startTime, endTime, frequency});
    }

    @Override
    public ScheduleTimeListInfoBean clone() {
        ScheduleTimeListInfoBean bean = new ScheduleTimeListInfoBean();
        bean.setJobId(this.jobId);
        bean.setTaskName(this.taskName);
        // The order of these setter calls does not matter, since each is a plain field assignment
        // with no cross-field checks.
        bean.setFrequency(BeanCloneUtils.cloneBean(this.frequency));
        bean.setStartTime(this.startTime);
        bean.setEndTime(this.endTime);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
