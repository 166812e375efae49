/*
 * Carries one notification request: an on/off flag, a NoticeConfig, a target user group and the
 * channels to notify through. NoticeUtil.getNoticeList walks the channel list and asks each
 * NoticeChannel to build its MessageNotice objects from this whole entity, so the channels are
 * what read the other fields. Instances come from plain setters or from the nested Builder, which
 * holds the same four fields and copies them in at build time.
 */
package com.fr.dp.notice;

import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.notice.config.NoticeConfig;

import java.io.Serializable;
import java.util.List;

public class NoticeEntity implements Serializable {
    private boolean                notification;
    private NoticeConfig           noticeConfig;
    private DPDecisionUserGroupEntity              userGroup;
    /**
     * Must be non-null before the entity reaches NoticeUtil.getNoticeList, which calls forEach on
     * it directly; the setter stores the given list reference as is.
     */
    private List<NoticeChannel>    noticeChannels;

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
     * Fluent builder in which each with method overwrites its field and returns the same builder,
     * so repeated calls keep the last value.
     */
    public static final class Builder {
        private boolean                notification;
        private NoticeConfig           noticeConfig;
        private DPDecisionUserGroupEntity              userGroup;
        private List<NoticeChannel>    noticeChannels;

        private Builder() {
        }

        public static Builder aNoticeEntity() {
            return new Builder();
        }

        public Builder withNotification(boolean notification) {
            this.notification = notification;
            return this;
        }

        public Builder withNoticeConfig(NoticeConfig noticeConfig) {
            this.noticeConfig = noticeConfig;
            return this;
        }

        public Builder withUserGroup(DPDecisionUserGroupEntity userGroup) {
            this.userGroup = userGroup;
            return this;
        }

        public Builder withNoticeChannels(List<NoticeChannel> noticeChannels) {
            this.noticeChannels = noticeChannels;
            return this;
        }

        /**
         * Creates a new entity on every call and does no validation, so unset fields stay null or
         * false; the channel list reference is shared with the builder.
         */
        public NoticeEntity build() {
            NoticeEntity noticeEntity = new NoticeEntity();
            noticeEntity.setNotification(notification);
            noticeEntity.setNoticeConfig(noticeConfig);
            noticeEntity.setUserGroup(userGroup);
            noticeEntity.setNoticeChannels(noticeChannels);
            return noticeEntity;
        }
    }
}
