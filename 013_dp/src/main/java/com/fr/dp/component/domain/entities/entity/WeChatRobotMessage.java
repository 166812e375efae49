/*
 * Holds a message for a WeChat group robot, sent through a webhook URL; most fields and the shared
 * validation come from AbstractRobotMessage. renderParam fills a new instance through the parent's
 * rendering. buildSender picks the body that matches the message type and, for text only, the
 * people to mention. checkLimit adds the robot's own size rule: 2048 bytes for text and 4096 for
 * markdown, measured in UTF-8.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.component.infrastructure.executor.sender.WeChatRobotSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.notice.WeChatRobotNotice;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 企业微信群机器人消息
 */
public class WeChatRobotMessage extends AbstractRobotMessage {

    public static final String TYPE = "WeChatRobot";

    private static final int TEXT_MAX_BYTE = 2048;

    private static final int MARKDOWN_MAX_BYTE = 4096;

    private static final String CHARSET = "UTF-8";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        // The parent copies and renders the fields into this fresh instance, so the result has the
        // same concrete type.
        WeChatRobotMessage weChatRobotMessage = new WeChatRobotMessage();
        return super.renderParam(params, weChatRobotMessage);
    }

    @Override
    public MessageSender buildSender() {
        // Both mention arrays start as null, and a markdown message keeps them that way, so it
        // mentions nobody.
        String[] mentionIds = null;
        String[] mentionPhones = null;
        String content;
        if (getMessageType() == MessageType.TEXT) {
            content = getTextBody();
            // Only one mention source is used: ids when the notify type is ID, phone numbers for
            // any other type.
            if (getNotifyType() == NotifyType.ID) {
                mentionIds = MessageUtils.formatCommaSelectionsWithArray(getNotifyId());
            } else {
                mentionPhones = MessageUtils.formatCommaSelectionsWithArray(getNotifyPhone());
            }
        } else {
            content = getMarkdownBody();
        }
        // The enum name is lowercased, so MARKDOWN becomes "markdown".
        return new WeChatRobotSender(
                new WeChatRobotNotice(getWebHookUrl(), this.getMessageType().name().toLowerCase(),
                        mentionIds, mentionPhones), content);
    }

    /**
     * Both methods are empty, so no field here is re-encrypted.
     */
    @Override
    public void encrypt(String encryptType) {}

    @Override
    public void decrypt(String encryptType) {}

    @Override
    protected void checkLimit(List<ValidityResult> results) {
        int maxSize;
        String body;
        if (getMessageType() == MessageType.TEXT) {
            body = getTextBody();
            maxSize = TEXT_MAX_BYTE;
        } else {
            body = getMarkdownBody();
            maxSize = MARKDOWN_MAX_BYTE;
        }
        try {
            // Example: a 3000-byte body fails as text, where the limit is 2048, but passes as
            // markdown, where it is 4096.
            if (body != null && body.getBytes(CHARSET).length > maxSize) {
                // The message always quotes both limits, whichever one was exceeded.
                results.add(ValidityResult.ofFalse(DevCheckUtils
                        .getLocal("Dec-Plugin_Prep_Executor_Check_Message_Body_Max", String.valueOf(TEXT_MAX_BYTE), String.valueOf(MARKDOWN_MAX_BYTE))));
            }
        } catch (UnsupportedEncodingException ex) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            throw FineDPException.asException(
                    DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                    String.format("Type String[%s] can not be cast to Bytes .", body));
        }
    }
}
