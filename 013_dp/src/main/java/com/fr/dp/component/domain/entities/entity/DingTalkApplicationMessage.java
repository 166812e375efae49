/*
 * Describes a DingTalk application message: app credentials and agent id, recipients given as
 * comma-separated employee and department ids, and a text body or a titled markdown body.
 * renderParam builds a fresh copy with parameters rendered into the recipients and the body
 * fields. check appends one ValidityResult for each rule broken and never throws for bad input.
 * buildSender decrypts key and secret and passes everything to DingTalkApplicationSender. encrypt
 * and decrypt re-encode the key and secret between the "asymmetric" form and a caller-given
 * encryption type.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.DingTalkApplicationSender;
import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.collections.CollectionUtils;

import java.util.List;

public class DingTalkApplicationMessage implements MessageEntity {
    public static final String TYPE = "DingTalkApplication";
    /**
     * Limits used only by check. A count or length equal to the limit passes, and one above it
     * fails.
     */
    private static final int MAX_USERS = 100;
    private static final int MAX_DEPS = 20;
    private static final int TITLE_MAX = 100;
    private static final int BODY_TEXT_MAX = 500;
    private static final int BODY_MARKDOWN_MAX = 5000;

    private String appKey;
    private String appSecret;
    private String agentId;
    private String departmentIds;
    private String employeeIds;
    private MessageType messageType;
    private String notifyTitle;
    // text消息内容
    private String textBody;
    // markdown消息内容
    private String markdownBody;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        DingTalkApplicationMessage message = new DingTalkApplicationMessage();
        // Credentials and agent id are copied without rendering, so they keep whatever encoded
        // form they had.
        message.setAppKey(appKey);
        message.setAppSecret(appSecret);
        message.setAgentId(agentId);
        message.setEmployeeIds(ParamRenderUtil.renderParam(employeeIds, params));
        message.setDepartmentIds(ParamRenderUtil.renderParam(departmentIds, params));
        message.setMessageType(messageType);
        // Only a TEXT copy gets textBody. Every other type gets markdownBody and a rendered title.
        if (messageType == MessageType.TEXT) {
            message.setTextBody(ParamRenderUtil.renderParam(getTextBody(), params));
        } else {
            message.setMarkdownBody(ParamRenderUtil.renderParam(getMarkdownBody(), params));
            message.setNotifyTitle(ParamRenderUtil.renderParam(getNotifyTitle(), params));
        }

        return message;
    }

    @Override
    public void check(List<ValidityResult> result) {
        if (!DevCheckUtils.check(appKey)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_APP_KEY_ERROR"));
        }
        if (!DevCheckUtils.check(appSecret)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_APP_Secret_ERROR"));
        }
        if (!DevCheckUtils.check(agentId)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_AgentId_ERROR"));
        }

        List<String> employs = MessageUtils.formatCommaSelectionsWithList(employeeIds);
        List<String> departs = MessageUtils.formatCommaSelectionsWithList(departmentIds);
        // Reported only when both lists are empty; employees alone or departments alone are
        // enough.
        if (CollectionUtils.isEmpty(employs) && CollectionUtils.isEmpty(departs)) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Notify_Member_ERROR"));
        }
        // For example, 101 parsed employee ids add this error, while 100 do not.
        if (employs.size() > MAX_USERS) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Max_Users_ERROR"));
        }
        if (departs.size() > MAX_DEPS) {
            result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Max_Dept_ERROR"));
        }

        // A null message type matches neither branch, so no body or title rules are applied.
        if (MessageType.TEXT == messageType) {
            if (!DevCheckUtils.check(textBody)) {
                result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR"));
            }
            // A 501-character text body adds this error with 500 filled into the localized
            // message.
            if (textBody != null && textBody.length() > BODY_TEXT_MAX) {
                result.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_Length_ERROR", new String[]{String.valueOf(BODY_TEXT_MAX)})));
            }
        }
        if (MessageType.MARKDOWN == messageType) {
            if (!DevCheckUtils.check(markdownBody)) {
                // An empty markdown body reuses the text-body error key.
                result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR"));
            }
            if (!DevCheckUtils.check(notifyTitle)) {
                result.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Title_ERROR"));
            }
            if (notifyTitle != null && notifyTitle.length() > TITLE_MAX) {
                // The title limit is checked separately from emptiness, so a long title yields
                // only the length error.
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_Title_Length_ERROR", String.valueOf(TITLE_MAX))));
            }
            if (markdownBody != null && markdownBody.length() > BODY_MARKDOWN_MAX) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_Length_ERROR", String.valueOf(BODY_MARKDOWN_MAX))));
            }
        }
    }



    private void handleException() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Type String[%s] can not be cast to Bytes .");
    }

    @Override
    public MessageSender buildSender() {
        // Only key and secret are decrypted here; the other values are passed as stored. The
        // message type is sent as its lowercase enum name, for example TEXT becomes "text".
        return new DingTalkApplicationSender(
                EncryptUtil.decrypt(appKey),
                EncryptUtil.decrypt(appSecret),
                agentId,
                MessageUtils.formatCommaSelections(departmentIds),
                MessageUtils.formatCommaSelections(employeeIds),
                messageType.name().toLowerCase(),
                notifyTitle,
                textBody,
                markdownBody);
    }

    @Override
    public void encrypt(String encryptType) {
        // Turns the "asymmetric" form into the given type. decrypt below does the reverse, so
        // calling decrypt with the same type afterwards restores the "asymmetric" form.
        setAppKey(EncryptUtil.encrypt(EncryptUtil.decrypt(getAppKey(), "asymmetric"), encryptType));
        setAppSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(getAppSecret(), "asymmetric"), encryptType));
    }

    @Override
    public void decrypt(String encryptType) {
        setAppKey(EncryptUtil.encrypt(EncryptUtil.decrypt(getAppKey(), encryptType), "asymmetric"));
        setAppSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(getAppSecret(), encryptType), "asymmetric"));
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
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

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * Enum.valueOf throws for a null or unknown name.
     */
    public void setMessageType(String messageType) {
        this.messageType = MessageType.valueOf(messageType);
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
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
}
