/*
 * Holds the temporary id and the file name of an uploaded calendar file. Both constructors and the
 * setters store values as given, without validation.
 */
package com.fr.dp.plan.interfaces.dto.calendar;

/**
 * An uploaded, parsed calendar file waiting to be saved: its temporary id and file name.
 */
public class CalendarAttachmentDTO {

    private String attachmentId;

    private String attachmentName;

    public CalendarAttachmentDTO() {
    }

    public CalendarAttachmentDTO(String attachmentId, String attachmentName) {
        this.attachmentId = attachmentId;
        this.attachmentName = attachmentName;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }
}
