/*
 * Holiday settings that pair an on/off flag with a calendar id.
 */
package com.fr.dp.schedule.domian.entities.calendar;

/**
 * 节假日配置
 *
 */
public class CalendarConfEntity {
    private boolean open;

    /**
     *  日历配置id
     */
    private String calendarId;

    /**
     * The default is switched off, with an empty id rather than null.
     */
    public CalendarConfEntity() {
        this.open = false;
        this.calendarId = "";
    }

    public CalendarConfEntity(boolean isOpen, String calendarId) {
        this.open = isOpen;
        this.calendarId = calendarId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
}
