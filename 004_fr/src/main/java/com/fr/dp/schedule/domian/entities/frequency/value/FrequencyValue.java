/*
 * Bag of settings for one schedule frequency: a cron string, execution time and day rules, the
 * months to run in, and a repeat interval with its unit code. Nothing here checks which fields are
 * filled.
 */
package com.fr.dp.schedule.domian.entities.frequency.value;

import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteDayEntity;
import com.fr.dp.schedule.domian.entities.frequency.execute.ExecuteTimeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 定时调度的频率相关信息
 *
 */
public class FrequencyValue implements Serializable {
    /**
     * cron 表达式
     */
    private String cron;
    /**
     * 执行时间
     */
    private ExecuteTimeEntity executeTime;
    /**
     * 执行日期
     */
    private ExecuteDayEntity executeDay;
    /**
     * 执行的月份
     */
    private List<Integer> executeMonth;
    /**
     * 重复频率的间隔
     */
    private int space;
    /**
     * 单位类型
     */
    private int unit;


    /**
     * Null until set; no cron syntax check happens here.
     */
    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public ExecuteTimeEntity getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(ExecuteTimeEntity executeTime) {
        this.executeTime = executeTime;
    }

    public ExecuteDayEntity getExecuteDay() {
        return executeDay;
    }

    public void setExecuteDay(ExecuteDayEntity executeDay) {
        this.executeDay = executeDay;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this object.
     */
    public List<Integer> getExecuteMonth() {
        return executeMonth;
    }

    public void setExecuteMonth(List<Integer> executeMonth) {
        this.executeMonth = executeMonth;
    }

    /**
     * space and unit are plain ints and read as 0 when never set.
     */
    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
