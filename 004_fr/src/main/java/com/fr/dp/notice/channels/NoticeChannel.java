/*
 * Contract for a notification channel: report a type name and build the notices to send for an
 * entity and its content. Jackson picks the implementing class from the JSON "type" property by
 * matching it against each channel's TYPE constant, and keeps that property visible to the chosen
 * class.
 */
package com.fr.dp.notice.channels;

import com.fr.dp.notice.MessageNotice;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * 消息通知渠道
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = EmailNoticeChannel.class, name = EmailNoticeChannel.TYPE),
        @JsonSubTypes.Type(value = SMSNoticeChannel.class, name = SMSNoticeChannel.TYPE),
        @JsonSubTypes.Type(value = PlatformNoticeChannel.class, name = PlatformNoticeChannel.TYPE),
        @JsonSubTypes.Type(value = ClientNoticeChannel.class, name = ClientNoticeChannel.TYPE)
})
public interface NoticeChannel {
    String getType();

    List<MessageNotice> buildNotice(NoticeEntity entity, NoticeContent noticeContent);
}
