/*
 * Builds exactly one email notice for a task, sent from the default email account. Recipients are
 * the entity's user group members with email when toUserGroup is set, plus any custom addresses.
 * The subject comes from the notice content, and the body is the content followed by its suffix.
 */
package com.fr.dp.notice.channels;

import com.fr.base.email.EmailCenter;
import com.fr.decision.email.impl.DecisionEmail;
import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.notice.EmailNotice;
import com.fr.dp.notice.MessageNotice;
import com.fr.dp.notice.NoticeContent;
import com.fr.dp.notice.NoticeEntity;

import java.util.Collections;
import java.util.List;

public class EmailNoticeChannel implements NoticeChannel {
    public static final String TYPE = "email";
    private String type;
    /**
     * 是否发送给保存的用户组
     */
    private boolean toUserGroup;
    /**
     * 自定义的收件人
     */
    private List<String> emailReceiver;
    /**
     * 是否启动发送邮件
     */
    private boolean emailNotify;

    public boolean isToUserGroup() {
        return toUserGroup;
    }

    public void setToUserGroup(boolean toUserGroup) {
        this.toUserGroup = toUserGroup;
    }

    public List<String> getEmailReceiver() {
        return emailReceiver;
    }

    public void setEmailReceiver(List<String> emailReceiver) {
        this.emailReceiver = emailReceiver;
    }

    public boolean isEmailNotify() {
        return emailNotify;
    }

    public void setEmailNotify(boolean emailNotify) {
        this.emailNotify = emailNotify;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public List<MessageNotice> buildNotice(NoticeEntity entity, NoticeContent noticeContent) {
        final DPDecisionUserGroup dpDecisionUserGroup = DPDecisionUserGroup.of(entity.getUserGroup());
        // Custom receivers are joined with commas, so ["a@x", "b@x"] becomes "a@x,b@x", and a null
        // list becomes an empty string. With toUserGroup false the user group contributes an empty
        // receiver list, leaving only the custom addresses.
        final DecisionEmail email = DecisionEmail.Builder.newBuilder()
                .emailAccountId(EmailCenter.getAccountManager().getDefaultAccount().getId())
                .decisionUserReceiver(isToUserGroup()? dpDecisionUserGroup.getUserGroupReceiverWithEmail() : Collections.emptyList())
                .customReceiver(getEmailReceiver() == null ? "" : String.join(",", getEmailReceiver()))
                .subject(noticeContent.getSubject())
                .bodyContent(noticeContent.getContent() + noticeContent.getSuffix())
                .build();
        return Collections.singletonList(new EmailNotice(email));
    }

    /**
     * Accepts the JSON "type" value during deserialization; getType ignores it and returns
     * "email".
     */
    public void setType(String type) {
        this.type = type;
    }
}
