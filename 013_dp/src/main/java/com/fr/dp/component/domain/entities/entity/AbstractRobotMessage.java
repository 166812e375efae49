/*
 * Holds the fields shared by webhook robot messages, along with the validation and parameter
 * rendering they have in common. check reports a missing webhook URL and a missing body, where the
 * body is chosen by message type. It then hands over to the subclass's checkLimit for its size
 * rules. renderParam fills a new instance that the subclass supplies. Parameters are rendered only
 * into the fields that the chosen message type and notify type use.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public abstract class AbstractRobotMessage implements MessageEntity {
    private String webHookUrl;
    private MessageType messageType;
    private NotifyType notifyType;
    private String notifyId;
    private String notifyPhone;
    private String textBody;
    private String markdownBody;

    @Override
    public void check(List<ValidityResult> results) {
        if (!DevCheckUtils.check(getWebHookUrl())) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_WebHook_Empty"));
        }
        // Any message type other than TEXT, including a null one, is validated against
        // markdownBody.
        String body;
        if (getMessageType() == MessageType.TEXT) {
            body = getTextBody();
        } else {
            body = getMarkdownBody();
        }
        if (!DevCheckUtils.check(body)) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Message_Body_Empty"));
        }
        // checkLimit runs even when earlier checks failed, so all problems end up in the same
        // list.
        checkLimit(results);
    }

    protected abstract void checkLimit(List<ValidityResult> results);

    /**
     * The subclass passes in its own fresh instance with its extra fields already set, and the
     * same object is returned. Fields for the unused branch stay null on the copy. For example, a
     * TEXT message with notify type ID leaves notifyPhone and markdownBody unset. A markdown copy
     * gets no notify type at all.
     */
    protected AbstractRobotMessage renderParam(List<DPParam> params, AbstractRobotMessage message) {
        message.setWebHookUrl(ParamRenderUtil.renderParam(getWebHookUrl(), params));
        message.setMessageType(getMessageType());
        if (getMessageType() == MessageType.TEXT) {
            message.setTextBody(ParamRenderUtil.renderParam(getTextBody(), params));
            message.setNotifyType(getNotifyType());
            // Any notify type other than ID, including null, is treated as a phone-number
            // notification.
            if (getNotifyType() == NotifyType.ID) {
                message.setNotifyId(ParamRenderUtil.renderParam(getNotifyId(), params));
            } else {
                message.setNotifyPhone(ParamRenderUtil.renderParam(getNotifyPhone(), params));
            }
        } else {
            message.setMarkdownBody(ParamRenderUtil.renderParam(getMarkdownBody(), params));
        }
        return message;
    }


    public String getWebHookUrl() {
        return webHookUrl;
    }

    public void setWebHookUrl(String webHookUrl) {
        this.webHookUrl = webHookUrl;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for null.
     */
    public void setMessageType(String messageType) {
        this.messageType = MessageType.valueOf(messageType);
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    /**
     * Same conversion rules as the String overload of setMessageType.
     */
    public void setNotifyType(String notifyType) {
        this.notifyType = NotifyType.valueOf(notifyType);
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyPhone() {
        return notifyPhone;
    }

    public void setNotifyPhone(String notifyPhone) {
        this.notifyPhone = notifyPhone;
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
