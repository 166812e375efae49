/*
 * Builds one SMS notice that carries the custom phone numbers and, when toUserGroup is set, the
 * entity's user group. The notice content argument is not used while building.
 */
package com.fr.dp.notice.channels;

import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.notice.MessageNotice;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;
import com.fr.dp.notice.SMSMessageNotice;

import java.util.Collections;
import java.util.List;

public class SMSNoticeChannel implements NoticeChannel {

    public static final String TYPE = "sms";

    private String type;
    /**
     * 是否发送给用户组
     */
    private boolean toUserGroup;
    /**
     * 自定义接收短信手机号
     */
    private List<String> smsReceiver;
    /**
     * 是否发送短信
     */
    private boolean smsNotify;

    public boolean isToUserGroup() {
        return toUserGroup;
    }

    public void setToUserGroup(boolean toUserGroup) {
        this.toUserGroup = toUserGroup;
    }

    public List<String> getSmsReceiver() {
        return smsReceiver;
    }

    public void setSmsReceiver(List<String> smsReceiver) {
        this.smsReceiver = smsReceiver;
    }

    public boolean isSmsNotify() {
        return smsNotify;
    }

    public void setSmsNotify(boolean smsNotify) {
        this.smsNotify = smsNotify;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public List<MessageNotice> buildNotice(NoticeEntity entity, NoticeContent noticeContent) {
        DPDecisionUserGroup dpDecisionUserGroup = DPDecisionUserGroup.of(entity.getUserGroup());
        SMSMessageNotice notice = new SMSMessageNotice();
        notice.setPhoneNumbers(getSmsReceiver());
        // With toUserGroup false the user group is set to null, so the custom number list is the
        // only receiver setting on the notice. That list is passed as held and stays null if it
        // was never set.
        notice.setUserGroup(isToUserGroup() ? dpDecisionUserGroup : null);
        return Collections.singletonList(notice);
    }

    /**
     * Accepts the JSON "type" value during deserialization; getType still returns "sms".
     */
    public void setType(String type) {
        this.type = type;
    }
}
