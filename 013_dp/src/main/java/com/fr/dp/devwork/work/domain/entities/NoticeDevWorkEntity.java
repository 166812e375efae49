/*
 * Serializable holder of an item's notification settings: whether notifying is on, the notice
 * config, the recipient user group and the channels. The static of() converts it into the shared
 * NoticeEntity, the opposite direction from the of() factories on the data objects.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.config.NoticeConfig;

import java.io.Serializable;
import java.util.List;

public class NoticeDevWorkEntity implements Serializable {
    private boolean notification;
    private NoticeConfig noticeConfig;
    private DPDecisionUserGroupEntity userGroup;
    private List<NoticeChannel> noticeChannels;

    public NoticeConfig getNoticeConfig() {
        return noticeConfig;
    }

    public void setNoticeConfig(NoticeConfig noticeConfig) {
        this.noticeConfig = noticeConfig;
    }

    public DPDecisionUserGroupEntity getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(DPDecisionUserGroupEntity userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public List<NoticeChannel> getNoticeChannels() {
        return noticeChannels;
    }

    public void setNoticeChannels(List<NoticeChannel> noticeChannels) {
        this.noticeChannels = noticeChannels;
    }

    /**
     * Copies the four settings field by field into a new NoticeEntity. Values are handed over as
     * the getters return them, with no copies made here, and a null entity throws
     * NullPointerException.
     */
    public static NoticeEntity of(NoticeDevWorkEntity entity) {
        NoticeEntity noticeEntity = new NoticeEntity();
        noticeEntity.setNotification(entity.isNotification());
        noticeEntity.setNoticeChannels(entity.getNoticeChannels());
        noticeEntity.setNoticeConfig(entity.getNoticeConfig());
        noticeEntity.setUserGroup(entity.getUserGroup());
        return noticeEntity;
    }
}
