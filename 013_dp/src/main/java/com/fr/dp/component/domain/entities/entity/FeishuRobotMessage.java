/*
 * Describes a Feishu group robot message posted to the webhook URL held by the
 * AbstractRobotMessage parent, with optional mentions by ID or by phone. The parent supplies the
 * message type, bodies, notify type and recipient fields. This class adds a title and app
 * credentials, a length check on the chosen body, and buildSender, which packs everything into a
 * FeishuRobotNotice.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.FeishuRobotSender;
import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.notice.FeishuRobotNotice;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Objects;

public class FeishuRobotMessage extends AbstractRobotMessage {

    public static final String TYPE = "FeishuRobot";
    /**
     * Feishu message kinds chosen in buildSender: TEXT maps to "text" and any other type to
     * "post".
     */
    public static final String TEXT = "text";
    public static final String POST = "post";

    private static final int BODY_TEXT_MAX = 500;
    private static final int BODY_MARKDOWN_MAX = 5000;
    private static final int TITLE_MAX = 100;

    private String notifyTitle;
    private String appId;
    private String appSecret;

    /**
     * Picks the body and its limit from the message type. TEXT checks the text body against 500.
     * Any other type, null included, checks the markdown body against 5000 and also requires a
     * title of at most 100 characters. A 600-character text body adds one result, and its message
     * quotes both limits.
     */
    @Override
    protected void checkLimit(List<ValidityResult> results) {
        String body;
        int maxSize;
        if (getMessageType() == MessageType.TEXT) {
            body = this.getTextBody();
            maxSize = BODY_TEXT_MAX;
        } else {
            body = this.getMarkdownBody();
            maxSize = BODY_MARKDOWN_MAX;
            if (!DevCheckUtils.check(this.notifyTitle)) {
                results.add(ValidityResult.ofFalseLocal((("Dec-Plugin_Prep_Message_Notify_Title_ERROR"))));
            } else if (this.notifyTitle.length() > TITLE_MAX) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_Title_Length_ERROR", String.valueOf(TITLE_MAX))));
            }
        }
        if (body != null && body.length() > maxSize) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Message_Body_Char_Max", String.valueOf(BODY_TEXT_MAX), String.valueOf(BODY_MARKDOWN_MAX))));
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        // Renders the title and copies the credentials unchanged, then hands the new instance to
        // the parent's overload, whose result is returned.
        FeishuRobotMessage feishuRobotMessage = new FeishuRobotMessage();
        feishuRobotMessage.setNotifyTitle(ParamRenderUtil.renderParam(this.notifyTitle, params));
        feishuRobotMessage.setAppId(this.appId);
        feishuRobotMessage.setAppSecret(this.appSecret);
        return super.renderParam(params, feishuRobotMessage);
    }

    @Override
    public MessageSender buildSender() {
        String msgType;
        String content;
        String[] mentionIds = null;
        String[] mentionPhones = null;

        if (this.getMessageType() == MessageType.TEXT) {
            msgType = TEXT;
            content = this.getTextBody();
        } else {
            msgType = POST;
            content = this.getMarkdownBody();
        }
        // Only the list that matches the notify type is filled and the other stays null; with no
        // notify type, both lists and mentionType stay null. For PHONE and "a, b" this gives
        // mentionPhones {"a", "b"} and mentionType "phone".
        if (this.getNotifyType() == NotifyType.ID) {
            mentionIds = MessageUtils.formatCommaSelectionsWithArray(getNotifyId());
        }
        if (this.getNotifyType() == NotifyType.PHONE) {
            mentionPhones = MessageUtils.formatCommaSelectionsWithArray(getNotifyPhone());
        }
        String mentionType = Objects.isNull(this.getNotifyType()) ? null : this.getNotifyType().name().toLowerCase();

        // Credentials go through the one-argument decrypt; encrypt and decrypt below leave them as
        // they are.
        return new FeishuRobotSender(new FeishuRobotNotice(this.getWebHookUrl(), msgType, mentionType, mentionIds, mentionPhones, EncryptUtil.decrypt(this.appId), EncryptUtil.decrypt(this.appSecret)), this.notifyTitle, content);
    }

    @Override
    public void encrypt(String encryptType) {
    }

    @Override
    public void decrypt(String encryptType) {
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
