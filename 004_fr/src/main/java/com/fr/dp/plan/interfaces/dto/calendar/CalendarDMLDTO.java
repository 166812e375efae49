package com.fr.dp.plan.interfaces.dto.calendar;

/**
 * Save or delete request of a calendar: its id and name, and the uploaded file to save.
 */
public class CalendarDMLDTO {

    private String calendarId;

    private String calendarName;

    private String attachmentId;

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
