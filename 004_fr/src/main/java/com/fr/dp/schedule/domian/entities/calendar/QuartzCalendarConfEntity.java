/*
 * Holiday calendar settings for Quartz: an on/off flag, the calendar's name as registered in
 * Quartz, and the holiday's start and end dates. The Builder in AbstractScheduleBean hands one of
 * these to the trigger builder.
 */
package com.fr.dp.schedule.domian.entities.calendar;

import java.util.Date;

/**
 *
 * 节假日配置
 */
public class QuartzCalendarConfEntity {
    /**
     * 是否启用节假日配置
     */
    private boolean isOpen;
    /**
     * 节假日配置在quartz中的名称
     */
    private String quartzCalendarName;

    /**
     * 假期开始时间
     */
    private Date startDay;
    /**
     * 假期结束时间
     */
    private Date endDay;

    /**
     * The default is switched off, with an empty name and both dates at the epoch (new Date(0))
     * rather than null.
     */
    public QuartzCalendarConfEntity() {
        this.isOpen = false;
        this.quartzCalendarName = "";
        this.startDay = new Date(0);
        this.endDay = new Date(0);
    }

    /**
     * Dates are stored as given and not copied, so later changes to a passed Date show up here.
     */
    public QuartzCalendarConfEntity(boolean isOpen, String quartzCalendarName, Date startDay, Date endDay) {
        this.isOpen = isOpen;
        this.quartzCalendarName = quartzCalendarName;
        this.startDay = startDay;
        this.endDay = endDay;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getQuartzCalendarName() {
        return quartzCalendarName;
    }

    public void setQuartzCalendarName(String quartzCalendarName) {
        this.quartzCalendarName = quartzCalendarName;
    }

    public Date getStartDay() {
        return startDay;
    }

    public void setStartDay(Date startDay) {
        this.startDay = startDay;
    }

    public Date getEndDay() {
        return endDay;
    }

    public void setEndDay(Date endDay) {
        this.endDay = endDay;
    }
}
