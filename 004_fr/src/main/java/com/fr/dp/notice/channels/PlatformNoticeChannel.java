/*
 * Builds one platform message notice addressed to the entity's user group, wrapped through
 * DPDecisionUserGroup. The notice content argument is not attached to the notice here.
 */
package com.fr.dp.notice.channels;

import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.notice.MessageNotice;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.PlatformMessageNotice;

import java.util.Collections;
import java.util.List;

public class PlatformNoticeChannel implements NoticeChannel {
    public static final String TYPE = "platform";
    private String type;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public List<MessageNotice> buildNotice(NoticeEntity entity, NoticeContent noticeContent) {
        DPDecisionUserGroup dpDecisionUserGroup = DPDecisionUserGroup.of(entity.getUserGroup());
        PlatformMessageNotice notice = new PlatformMessageNotice();
        notice.setUserGroup(dpDecisionUserGroup);
        return Collections.singletonList(notice);
    }

    /**
     * Accepts the JSON "type" value during deserialization; getType still returns "platform".
     */
    public void setType(String type) {
        this.type = type;
    }
}
