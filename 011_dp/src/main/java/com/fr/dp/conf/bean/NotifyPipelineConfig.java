/*
 * Notification settings of a pipeline: a master switch, the content flags in NotifyContent, the
 * receiving user group and the channels used. Only notification is a primitive defaulting to
 * false. The other three fields stay null until set, and the channel list is stored as passed
 * without copying.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.channels.NoticeChannel;

import java.util.List;

public class NotifyPipelineConfig {
    private boolean notification;

    private NotifyContent notifyContent;

    private DPDecisionUserGroupEntity userGroup;

    private List<NoticeChannel> noticeChannels;

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public NotifyContent getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(NotifyContent notifyContent) {
        this.notifyContent = notifyContent;
    }

    public DPDecisionUserGroupEntity getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(DPDecisionUserGroupEntity userGroup) {
        this.userGroup = userGroup;
    }

    public List<NoticeChannel> getNoticeChannels() {
        return noticeChannels;
    }

    public void setNoticeChannels(List<NoticeChannel> noticeChannels) {
        this.noticeChannels = noticeChannels;
    }
}
