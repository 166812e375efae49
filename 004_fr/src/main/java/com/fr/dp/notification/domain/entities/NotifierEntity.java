/*
 * Holds, in final fields, a notifier id paired with the notice settings that the notification
 * service stores and later looks up by that id.
 */
package com.fr.dp.notification.domain.entities;

import com.fr.dp.notice.NoticeEntity;

public class NotifierEntity {

    private final String id;
    private final NoticeEntity noticeEntity;

    public NotifierEntity(String id, NoticeEntity noticeEntity) {
        this.id = id;
        this.noticeEntity = noticeEntity;
    }

    public String getId() {
        return id;
    }

    public NoticeEntity getNoticeEntity() {
        return noticeEntity;
    }

}
