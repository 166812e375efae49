/*
 * Email notification made of a sender account, recipients from a decision user group and/or custom
 * address strings, CC and BCC users and addresses, a subject, and a body. renderParam builds a
 * copy with parameters rendered into the custom address strings, subject and body. check collects
 * results for a missing sender, recipient or subject. buildSender assembles a DecisionEmail from
 * the same fields. It throws a single exception listing every invalid recipient group, and
 * otherwise wraps the email in an EmailSender.
 */
package com.fr.dp.component.domain.entities.entity;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.email.DecisionEmailProvider;
import com.fr.decision.email.impl.DecisionEmail;
import com.fr.dp.DPDecisionUserGroup;
import com.fr.dp.component.infrastructure.executor.sender.EmailSender;
import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.entity.DPDecisionUserGroupEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.notice.EmailNotice;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.List;

public class EmailMessage implements MessageEntity {

    public static final String TYPE = "email";

    /**
     * 发件人邮箱
     */
    private String emailAccount;

    /**
     * 收件人是否来自用户组，若false则自定义收件邮箱
     */
    private boolean toUserGroup;

    /**
     * 收件人是否包含自定义邮箱
     */
    private boolean toCustomReceiver;
    /**
     * 用户组
     */
    private DPDecisionUserGroupEntity userGroup;

    /**
     * 自定义收件邮箱
     */
    private String customReceiver;

    /**
     * 抄送人
     */
    private List<String> userCC;

    /**
     * 自定义抄送邮箱
     */
    private String customCC;

    /**
     * 密抄人
     */
    private List<String> userBCC;

    /**
     * 自定义密抄邮箱
     */
    private String customBCC;

    /**
     * 主题
     */
    private String subject;

    /**
     * 正文
     */
    private String bodyContent;

    public String getEmailAccount() {
        return emailAccount;
    }

    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }

    public boolean isToCustomReceiver() {
        return toCustomReceiver;
    }

    public void setToCustomReceiver(boolean toCustomReceiver) {
        this.toCustomReceiver = toCustomReceiver;
    }

    public String getCustomReceiver() {
        return customReceiver;
    }

    public void setCustomReceiver(String customReceiver) {
        this.customReceiver = customReceiver;
    }

    public List<String> getUserCC() {
        return userCC;
    }

    public void setUserCC(List<String> userCC) {
        this.userCC = userCC;
    }

    public String getCustomCC() {
        return customCC;
    }

    public void setCustomCC(String customCC) {
        this.customCC = customCC;
    }

    public List<String> getUserBCC() {
        return userBCC;
    }

    public void setUserBCC(List<String> userBCC) {
        this.userBCC = userBCC;
    }

    public String getCustomBCC() {
        return customBCC;
    }

    public void setCustomBCC(String customBCC) {
        this.customBCC = customBCC;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public boolean isToUserGroup() {
        return toUserGroup;
    }

    public void setToUserGroup(boolean toUserGroup) {
        this.toUserGroup = toUserGroup;
    }

    public DPDecisionUserGroupEntity getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(DPDecisionUserGroupEntity userGroup) {
        this.userGroup = userGroup;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setEmailAccount(this.getEmailAccount());
        // The user group and the CC and BCC user lists are assigned by reference, so the copy
        // shares them with the original.
        emailMessage.setUserGroup(this.getUserGroup());
        emailMessage.setCustomReceiver(ParamRenderUtil.renderParam(this.getCustomReceiver(), params));
        emailMessage.setUserCC(this.getUserCC());
        emailMessage.setCustomCC(ParamRenderUtil.renderParam(this.getCustomCC(), params));
        emailMessage.setUserBCC(this.getUserBCC());
        emailMessage.setCustomBCC(ParamRenderUtil.renderParam(this.getCustomBCC(), params));
        emailMessage.setSubject(ParamRenderUtil.renderParam(this.getSubject(), params));
        emailMessage.setBodyContent(ParamRenderUtil.renderParam(this.getBodyContent(), params));

        return emailMessage;
    }

    @Override
    public void check(List<ValidityResult> results) {
        if (!DevCheckUtils.check(this.getEmailAccount())) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Sender_Empty"));
        }
        // The receiver error needs both sources to be empty. Either a group user with an email
        // address or a valid custom receiver string is enough. CC, BCC and body are not validated
        // here.
        if (DPDecisionUserGroup.of(userGroup).getUserGroupReceiverWithEmail().isEmpty() && !DevCheckUtils.check(this.getCustomReceiver())) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Receiver_Empty"));
        }
        if (!DevCheckUtils.check(this.getSubject())) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Subject_Empty"));
        }
    }

    @Override
    public MessageSender buildSender() {
        DecisionEmailProvider decisionEmail = DecisionEmail.Builder.newBuilder()
                .emailAccountId(this.getEmailAccount())
                .decisionUserReceiver(DPDecisionUserGroup.of(userGroup).getUserGroupReceiverWithEmail())
                .customReceiver(this.getCustomReceiver())
                .decisionUserCC(this.getUserCC())
                .customCC(this.getCustomCC())
                .decisionUserBCC(this.getUserBCC())
                .customBCC(this.getCustomBCC())
                .subject(this.getSubject())
                .bodyContent(this.getBodyContent())
                .build();

        // Invalid recipients abort buildSender with an exception before any notice or sender is
        // created.
        checkDecisionEmail(decisionEmail);
        EmailNotice emailNotice = new EmailNotice(decisionEmail);

        return new EmailSender(emailNotice);
    }


    @Override
    public void encrypt(String encryptType) {
    }

    @Override
    public void decrypt(String encryptType) {
    }

    /**
     * Each non-empty invalid list adds a newline-prefixed localized line, with its values joined
     * by commas. For example, invalid custom receivers a and b give one line whose text includes
     * "a,b". The exception is thrown only if at least one line was added.
     */
    private void checkDecisionEmail(DecisionEmailProvider decisionEmail) {
        StringBuilder builder = new StringBuilder();
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_Receiver_User_Invalid", decisionEmail.getInvalidToUsers());
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_Receiver_Email_Invalid", decisionEmail.getInvalidCustomToAddresses());
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_CC_User_Invalid", decisionEmail.getInvalidCarbonCopyUsers());
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_CC_Email_Invalid", decisionEmail.getInvalidCustomCarbonCopyAddresses());
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_BCC_User_Invalid", decisionEmail.getInvalidBlindCarbonCopyUsers());
        this.checkInvalid(builder, "Dec-Plugin_Prep_Executor_Check_BCC_Email_Invalid", decisionEmail.getInvalidCustomBlindCarbonCopyAddresses());

        if (builder.length() > 0) {
            throw FineDPException.asException(MessageErrorCode.EMAIL_INVALID_ERROR, builder.toString());
        }
    }

    private void checkInvalid(StringBuilder builder, String key, List<String> invalidValues) {
        if (CollectionUtils.isNotEmpty(invalidValues)) {
            builder.append("\n").append(
                    InterProviderFactory.getProvider().getLocText(key, new String[]{String.join(",", invalidValues)})
            );
        }
    }
}
