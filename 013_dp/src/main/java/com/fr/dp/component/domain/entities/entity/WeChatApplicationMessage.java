/*
 * Holds the settings for a message sent through a WeChat internal application: the credentials,
 * the recipient lists, the message type and body, a confidentiality flag and a cooldown interval.
 * renderParam builds a fresh copy with parameters substituted into the recipients and the active
 * body. check appends one ValidityResult per broken rule to the caller's list and keeps going, so
 * a single call can report several problems. buildSender decrypts the credentials and hands every
 * field to a WeChatApplicationSender. encrypt and decrypt move the stored secret and corpId
 * between the "asymmetric" form and another scheme, so the two calls must be paired with the same
 * type.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.component.infrastructure.executor.sender.WeChatApplicationSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.collections.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 企业微信内部应用消息
 */
public class WeChatApplicationMessage implements MessageEntity {
    // 企业ID
    private String corpId;

    // 应用秘钥
    private String secret;

    // 应用代码
    private String agentId;

    // 部门列表
    private String departmentIds;

    // 员工列表
    private String employeeIds;

    // 标签列表
    private String tagIds;

    // 消息类型
    private MessageType messageType;

    // 文本消息内容
    private String textBody;

    // markdown消息内容
    private String markdownBody;

    // 是否为保密消息
    private boolean confidence;

    // 是否启用冷却时间
    private boolean intervalCheck;

    // 冷却时间
    private int interval;

    /**
     * Byte limit for the text body, counted in UTF-8 rather than in characters.
     */
    private static final int BODY_TEXT_MAX = 2048;

    private static final int BODY_MARKDOWN_MAX = 2048;

    private static final String CHARSET = "UTF-8";

    /**
     * The most employee ids allowed in one message; departments and tags are capped separately
     * below.
     */
    private static final int MAX_USR = 1000;

    private static final int MAX_DEP = 100;

    private static final int MAX_TAG = 100;

    /**
     * Returned by getType to identify this message kind.
     */
    public static final String TYPE = "WeChatApplication";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        // The copy starts empty, so any field not set below keeps its Java default.
        WeChatApplicationMessage message = new WeChatApplicationMessage();
        message.setCorpId(corpId);
        message.setSecret(secret);
        message.setAgentId(agentId);
        // Recipient lists may hold parameter placeholders, so they are rendered as well as the
        // body; the credentials are copied unchanged.
        message.setDepartmentIds(ParamRenderUtil.renderParam(departmentIds, params));
        message.setEmployeeIds(ParamRenderUtil.renderParam(employeeIds, params));
        message.setTagIds(ParamRenderUtil.renderParam(tagIds, params));
        message.setMessageType(messageType);
        // Only the body that matches the message type is rendered, so the other body stays null on
        // the copy.
        if (MessageType.TEXT == messageType) {
            message.setTextBody(ParamRenderUtil.renderParam(textBody, params));
        } else {
            message.setMarkdownBody(ParamRenderUtil.renderParam(markdownBody, params));
        }
        message.setConfidence(confidence);
        message.setIntervalCheck(intervalCheck);
        // With the cooldown off, the copy's interval stays at the default 0.
        if (isIntervalCheck()) {
            message.setInterval(interval);
        }
        return message;
    }

    @Override
    public void check(List<ValidityResult> result) {
        // Each credential that fails DevCheckUtils.check adds its own error, so a message missing
        // all three reports three errors.
        if (!DevCheckUtils.check(corpId)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_CorpId_ERROR"));
        }
        if (!DevCheckUtils.check(secret)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_APP_Secret_ERROR"));
        }
        if (!DevCheckUtils.check(agentId)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_AgentId_ERROR"));
        }

        // The raw recipient strings are parsed into lists so that they can be counted against the
        // caps below.
        List<String> departmentIdsList = MessageUtils.formatOrSelectionsWithList(departmentIds);
        List<String> employeeIdsIdsList = MessageUtils.formatOrSelectionsWithList(employeeIds);
        List<String> tagIdsList = MessageUtils.formatOrSelectionsWithList(tagIds);
        // At least one recipient group is required; an error is added only when departments,
        // employees and tags are all empty.
        if (CollectionUtils.isEmpty(departmentIdsList)
                && CollectionUtils.isEmpty(employeeIdsIdsList)
                && CollectionUtils.isEmpty(tagIdsList)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Wechat_Member_ERROR"));
        }
        // Example: 1001 employee ids exceed the cap of 1000 and add an error, while exactly 1000
        // pass.
        if (employeeIdsIdsList.size() > MAX_USR) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Max_Users_ERROR"));
        }
        if (departmentIdsList.size() > MAX_DEP) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Max_Dept_ERROR"));
        }
        if (tagIdsList.size() > MAX_TAG) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Max_Tag_ERROR"));
        }
        if (MessageType.TEXT == messageType) {
            if (!DevCheckUtils.check(textBody)) {
                result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR"));
            }
            // The text body is measured in UTF-8, like the markdown body below.
            if (textBody != null && textBody.getBytes(StandardCharsets.UTF_8).length > BODY_TEXT_MAX) {
                // The limit is passed into the localized message so that the user sees the number
                // that was exceeded.
                result.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_ERROR", new String[]{String.valueOf(BODY_TEXT_MAX)})));
            }
        }
        // The markdown body gets the same presence check and the same 2048-byte limit as the text
        // body.
        if (MessageType.MARKDOWN == messageType) {
            try {
                if (!DevCheckUtils.check(markdownBody)) {
                    result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR"));
                }
                // Example: 700 Chinese characters take 3 bytes each in UTF-8, 2100 bytes in all,
                // which exceeds 2048 even though there are only 700 characters.
                if (markdownBody != null && markdownBody.getBytes(CHARSET).length > BODY_MARKDOWN_MAX) {
                    // 输入的字数超过规定限制，请检查输入的字数。
                    result.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_ERROR", new String[]{String.valueOf(BODY_MARKDOWN_MAX)})));
                }
            } catch (UnsupportedEncodingException ex) {
                // Java guarantees UTF-8 support, so this branch is not reached in practice; if it
                // were, the exception would end the whole check.
                handleException();
            }
        }
        // The interval must lie between 1800 and 14400 inclusive, so 1800 passes and 1799 fails;
        // this test runs whether or not the cooldown is switched on.
        if (interval < 1800 || interval > 14400) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Wechat_Interval_ERROR"));
        }
    }

    /**
     * Turns the checked encoding exception into an unchecked FineDPException with the
     * CONVERT_NOT_SUPPORT code, which propagates out of check.
     */
    private void handleException() {
        throw FineDPException.asException(
                DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type String[%s] can not be cast to Bytes .");
    }

    @Override
    public MessageSender buildSender() {
        // Only corpId and secret are stored encrypted and are decrypted here; agentId is passed as
        // stored. The type's enum name is lowercased, so TEXT becomes "text". Both bodies are
        // passed on, even though only one is filled for a rendered copy.
        return new WeChatApplicationSender(
                EncryptUtil.decrypt(corpId),
                EncryptUtil.decrypt(secret),
                agentId,
                MessageUtils.formatOrSelections(departmentIds),
                MessageUtils.formatOrSelections(employeeIds),
                MessageUtils.formatOrSelections(tagIds),
                messageType.name().toLowerCase(),
                textBody,
                markdownBody,
                confidence,
                intervalCheck,
                interval);
    }

    @Override
    public void encrypt(String encryptType) {
        // Converts from the stored "asymmetric" form to encryptType: decrypt first, then encrypt
        // again; agentId is left untouched.
        setSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(getSecret(), "asymmetric"), encryptType));
        setCorpId(EncryptUtil.encrypt(EncryptUtil.decrypt(getCorpId(), "asymmetric"), encryptType));
    }

    @Override
    public void decrypt(String encryptType) {
        // The reverse of encrypt: decrypts with encryptType and encrypts back into the
        // "asymmetric" form.
        setSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(getSecret(), encryptType), "asymmetric"));
        setCorpId(EncryptUtil.encrypt(EncryptUtil.decrypt(getCorpId(), encryptType), "asymmetric"));
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(String employeeIds) {
        this.employeeIds = employeeIds;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        // valueOf needs the exact constant name, so "TEXT" works but "text" throws
        // IllegalArgumentException and null throws NullPointerException.
        this.messageType = MessageType.valueOf(messageType);
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public String getMarkdownBody() {
        return markdownBody;
    }

    public void setMarkdownBody(String markdownBody) {
        this.markdownBody = markdownBody;
    }

    public boolean isConfidence() {
        return confidence;
    }

    public void setConfidence(boolean confidence) {
        this.confidence = confidence;
    }

    public boolean isIntervalCheck() {
        return intervalCheck;
    }

    public void setIntervalCheck(boolean intervalCheck) {
        this.intervalCheck = intervalCheck;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
