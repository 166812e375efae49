package com.fr.dp.upgrade.deprecate.v3;

import com.fr.dp.config.domain.repositories.dao.BaseDO;

/**
 * Stored notification settings of one work in the form used before V23 (namespace
 * DPNoticeStore, kept as JSON); read and copied only by the upgrade.
 */
@Deprecated
public class NoticeDO implements BaseDO {

    private String id;

    private NoticeEntity notice;

    public NoticeDO() {
    }

    public NoticeDO(String id, NoticeEntity notice) {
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

    public NoticeEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeEntity notice) {
        this.notice = notice;
    }

    public static NoticeDO of(NoticeDTO noticeDTO) {
        return new NoticeDO(noticeDTO.getId(), noticeDTO.getNotice());
    }
}
