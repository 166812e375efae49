/*
 * Builds a notice Configuration through fluent calls. newNotice creates the Configuration, each w*
 * method writes one key into it, and build returns that same object. newNotice must come first,
 * because every w* call dereferences the notice field, which stays null until then.
 * PipelineSettingBuilder.wNotice stores the result under the notice key.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.notice.channels.NoticeChannel;
import com.fr.dp.util.Configuration;

import java.util.List;

public class NoticeBuilder {

    protected Configuration notice;

    public NoticeBuilder newNotice() {
        notice = Configuration.newDefault();
        return this;
    }

    public NoticeBuilder wNotification(boolean notification) {
        notice.set("notification", notification);
        return this;
    }

    public NoticeBuilder wNotifyInDetail(boolean notifyInDetail) {
        notice.set("notifyInDetail", notifyInDetail);
        return this;
    }

    public NoticeBuilder wTaskError(boolean taskError) {
        notice.set("taskError", taskError);
        return this;
    }

    public NoticeBuilder wSyncingSourceTableDeleted(boolean syncingSourceTableDeleted) {
        notice.set("syncingSourceTableDeleted", syncingSourceTableDeleted);
        return this;
    }

    public NoticeBuilder wDdl(boolean ddl) {
        notice.set("ddl", ddl);
        return this;
    }

    public NoticeBuilder wUserGroup(DPDecisionUserGroupEntity userGroup) {
        notice.set("userGroup", userGroup);
        return this;
    }

    public NoticeBuilder wNoticeChannels(List<NoticeChannel> noticeChannels) {
        notice.set("noticeChannels", noticeChannels);
        return this;
    }

    /**
     * Returns the live object, not a copy. A later newNotice replaces the field but leaves a
     * previously built Configuration untouched.
     */
    public Configuration build() {
        return notice;
    }

}
