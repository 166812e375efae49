/*
 * Carries a calendar id, an attachment id and a nested calendar filter as one mutable bean, filled
 * either by the three-argument constructor or by the empty constructor and the setters.
 */
package com.fr.dp.plan.interfaces.dto.calendar;

public class CalendarDetailFilterDTO {

    private String calendarId;

    private String attachmentId;

    private CalendarFilterDTO filter;

    /**
     * Leaves all three fields null until the setters run, so readers must expect missing values.
     */
    public CalendarDetailFilterDTO() {

    }

    public CalendarDetailFilterDTO(String calendarId, String attachmentId, CalendarFilterDTO filter) {
        this.calendarId = calendarId;
        this.attachmentId = attachmentId;
        this.filter = filter;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public CalendarFilterDTO getFilter() {
        return filter;
    }

    public void setFilter(CalendarFilterDTO filter) {
        this.filter = filter;
    }
}
