/*
 * Pairs a work id with that work's notice settings; it can be filled through the no-argument
 * constructor and setters, or all at once through the two-argument constructor.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;

/**
 * Notification settings of one work.
 */
public class NoticeDTOv2 {

    private String id;

    /**
     * Stored by reference: the constructor and setter keep the given entity object itself.
     */
    private NoticeDevWorkEntity notice;

    public NoticeDTOv2() {
    }

    public NoticeDTOv2(String id, NoticeDevWorkEntity notice) {
        this.id = id;
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NoticeDevWorkEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeDevWorkEntity notice) {
        this.notice = notice;
    }
}
