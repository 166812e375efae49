/*
 * Holds a notice setting under a string id as a BaseDO data object and builds one from a
 * NoticeDTOv2 through of(); id() returns the same value as getId().
 */
package com.fr.dp.devwork.work.domain.dataobject;

import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;

public class NoticeDOv2 implements BaseDO {
    private String id;
    private NoticeDevWorkEntity notice;

    public NoticeDOv2() {
    }

    public NoticeDOv2(String id, NoticeDevWorkEntity notice) {
        this.id = id;
        this.notice = notice;
    }

    @Override
    public String id() {
        return getId();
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

    /**
     * Copies the DTO's id and notice into a new object. The notice is stored as getNotice returns
     * it, with no copy made here, and a null DTO throws NullPointerException.
     */
    public static NoticeDOv2 of(NoticeDTOv2 noticeDTO) {
        NoticeDOv2 noticeDO = new NoticeDOv2();
        noticeDO.setId(noticeDTO.getId());
        noticeDO.setNotice(noticeDTO.getNotice());
        return noticeDO;
    }
}
