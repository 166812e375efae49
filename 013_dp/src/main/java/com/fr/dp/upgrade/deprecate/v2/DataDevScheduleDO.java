/*
 * Holds one schedule setup as a plain serializable bean: an on/off flag, start time, frequency,
 * end time, notice settings, timeout handling, retry settings and the result of checking the
 * setup. Every member is a bare getter or setter with no validation and no links between fields,
 * so callers can fill them in any order. Only checkState has a default value; every other
 * reference field stays null until its setter runs.
 */
package com.fr.dp.upgrade.deprecate.v2;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.retry.RetryConfig;
import com.fr.dp.schedule.domian.entities.endtime.EndTimeEntity;
import com.fr.dp.schedule.domian.entities.frequency.FrequencyEntity;
import com.fr.dp.upgrade.deprecate.v3.NoticeEntity;

import java.io.Serializable;

@Deprecated
public class DataDevScheduleDO implements Serializable {

    /**
     * No default and never derived from other fields, so it is null until setId is called.
     */
    private String id;
    /**
     * 是否调度开启
     */
    private boolean scheduleOpen;
    /**
     * 调度开始时间
     */
    private TimeEntity startTime;
    /**
     * 调度执行频率设定
     */
    private FrequencyEntity frequency;
    /**
     * 结束时间
     */
    private EndTimeEntity endTime;
    /**
     * 工作任务调度通知设置
     */
    private NoticeEntity notify;
    /**
     * 工作任务超时处理
     */
    private TimeoutConfig timeout;
    /**
     * 工作任务调度重试设置
     */
    private RetryConfig retry;
    /**
     * 调度配置信息检查结果
     */
    private CheckState checkState = CheckState.UNKNOWN;

    public String getId() {
        return id;
    }

    /**
     * False on a new object, because a primitive boolean starts as false; the schedule counts as
     * off until setScheduleOpen(true).
     */
    public boolean isScheduleOpen() {
        return scheduleOpen;
    }

    public TimeEntity getStartTime() {
        return startTime;
    }

    public FrequencyEntity getFrequency() {
        return frequency;
    }

    public EndTimeEntity getEndTime() {
        return endTime;
    }

    public NoticeEntity getNotify() {
        return notify;
    }

    /**
     * Returns CheckState.UNKNOWN until setCheckState replaces it; if null is passed there, null is
     * returned.
     */
    public CheckState getCheckState() {
        return checkState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScheduleOpen(boolean scheduleOpen) {
        this.scheduleOpen = scheduleOpen;
    }

    public void setStartTime(TimeEntity startTime) {
        this.startTime = startTime;
    }

    public void setFrequency(FrequencyEntity frequency) {
        this.frequency = frequency;
    }

    public void setEndTime(EndTimeEntity endTime) {
        this.endTime = endTime;
    }

    public void setNotify(NoticeEntity notify) {
        this.notify = notify;
    }

    /**
     * Overwrites the UNKNOWN default with no null check.
     */
    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public TimeoutConfig getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutConfig timeout) {
        this.timeout = timeout;
    }

    public RetryConfig getRetry() {
        return retry;
    }

    public void setRetry(RetryConfig retry) {
        this.retry = retry;
    }
}
