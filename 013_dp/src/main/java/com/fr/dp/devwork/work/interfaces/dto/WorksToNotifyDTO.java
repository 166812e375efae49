/*
 * Carries one notice setting together with the list of work ids it applies to; both are plain
 * mutable fields, null until set, and the list is kept by reference rather than copied.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import java.util.List;

/**
 * Notice settings to save for several works at once.
 */
public class WorksToNotifyDTO {

    /**
     * The list is taken as given, so duplicate or empty ids are not filtered here.
     */
    private List<String> ids;

    private NoticeDevWorkEntity notice;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public NoticeDevWorkEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeDevWorkEntity notice) {
        this.notice = notice;
    }
}
