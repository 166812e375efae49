/*
 * Describes when an update runs, down to the time of day. An ExecuteDayBean picks the days, such
 * as every day, certain weekdays or certain days of the month; a list picks months of the year;
 * and an ExecuteTimeBean gives the time. equals and hashCode cover the same three fields, and
 * clone copies each of them through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 精确到时间的日期类
 */
public class DetailFrequencyBean implements Bean{
    /**
     * 执行的日期，可是每一天，可是每周的某一天，也可是每月的某一天
     */
    private ExecuteDayBean executedDay;
    /**
     * 每一年执行的月份
     */
    private List<Integer> executedMonth;
    /**
     * 执行时间
     */
    private ExecuteTimeBean executedTime;

    public ExecuteDayBean getExecutedDay() {
        return executedDay;
    }

    public void setExecutedDay(ExecuteDayBean executedDay) {
        this.executedDay = executedDay;
    }

    public List<Integer> getExecutedMonth() {
        return executedMonth;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through this bean.
     */
    public void setExecutedMonth(List<Integer> executedMonth) {
        this.executedMonth = executedMonth;
    }

    public ExecuteTimeBean getExecutedTime() {
        return executedTime;
    }

    public void setExecutedTime(ExecuteTimeBean executedTime) {
        this.executedTime = executedTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DetailFrequencyBean
                && AssistUtils.equals(executedDay, ((DetailFrequencyBean) o).executedDay)
                && AssistUtils.equals(executedMonth, ((DetailFrequencyBean) o).executedMonth)
                && AssistUtils.equals(executedTime, ((DetailFrequencyBean) o).executedTime);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(executedDay, executedMonth, executedTime);
    }

    /**
     * The day and time parts go through cloneBean, while the month list goes through
     * BeanCloneUtils.clone because it is a plain List<Integer> and not a Bean.
     */
    @Override
    public DetailFrequencyBean clone() {
        DetailFrequencyBean bean = new DetailFrequencyBean();
        bean.setExecutedDay(BeanCloneUtils.cloneBean(this.executedDay));
        bean.setExecutedMonth(BeanCloneUtils.clone(this.executedMonth));
        bean.setExecutedTime(BeanCloneUtils.cloneBean(this.executedTime));

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


}
