package com.fr.dp.upgrade.deprecate.v3;

/**
 * Notification settings of one work in the form used before V23; read only by the upgrade.
 */
@Deprecated
public class NoticeDTO {

    private String id;

    private NoticeEntity notice;

    public NoticeDTO() {
    }

    public NoticeDTO(String id, NoticeEntity notice) {
        this.id = id;
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NoticeEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeEntity notice) {
        this.notice = notice;
    }
}
