/*
 * Adds a markdown title to the shared robot message and sends through the webhook as a DingTalk
 * robot. renderParam renders the title into a new instance and lets the base copy render the rest.
 * checkLimit applies title and body length limits after the base emptiness checks. buildSender
 * picks the body by type and, for text messages only, splits notify ids or phones into arrays. It
 * then wraps them with the webhook in a DingTalkRobotNotice. encrypt and decrypt leave every field
 * unchanged.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.DingTalkRobotSender;
import com.fr.dp.component.infrastructure.executor.sender.MessageSender;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.notice.DingTalkRobotNotice;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class DingTalkRobotMessage extends AbstractRobotMessage {
    public static final String TYPE = "DingTalkRobot";
    private static final int TEXT_MAX = 500;
    private static final int MARKDOWN_MAX = 5000;
    private static final int TITLE_MAX = 100;
    private String notifyTitle;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        DingTalkRobotMessage dingTalkRobotMessage = new DingTalkRobotMessage();
        // The title is rendered for every type, unlike the base fields, which are rendered only
        // for the type in use.
        dingTalkRobotMessage.setNotifyTitle(ParamRenderUtil.renderParam(notifyTitle, params));
        return super.renderParam(params, dingTalkRobotMessage);
    }

    @Override
    public MessageSender buildSender() {
        String content;
        // Both arrays stay null for markdown messages. For text messages only the one matching the
        // notify type is filled.
        String[] notifyId = null;
        String[] notifyPhone = null;
        if (getMessageType() == MessageType.TEXT) {
            content = getTextBody();
            if (getNotifyType() == NotifyType.ID) {
                notifyId = MessageUtils.formatCommaSelectionsWithArray(getNotifyId());
            } else {
                notifyPhone = MessageUtils.formatCommaSelectionsWithArray(getNotifyPhone());
            }
        } else {
            content = getMarkdownBody();
        }
        return new DingTalkRobotSender(new DingTalkRobotNotice(getWebHookUrl(),
                getMessageType().name().toLowerCase(), notifyId, notifyPhone), notifyTitle, content);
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

    @Override
    protected void checkLimit(List<ValidityResult> results) {
        String body;
        int maxSize;
        if (getMessageType() == MessageType.TEXT) {
            body = getTextBody();
            maxSize = TEXT_MAX;
        } else {
            body = getMarkdownBody();
            maxSize = MARKDOWN_MAX;
            if (!DevCheckUtils.check(notifyTitle)) {
                results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Message_Notify_Title_ERROR"));
            } else if (notifyTitle.length() > TITLE_MAX) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_Title_Length_ERROR", String.valueOf(TITLE_MAX))));
            }
        }
        // The limit follows the type. A 600-character body fails as text (limit 500) but passes as
        // markdown (limit 5000). The message always quotes both limits.
        if (body != null && body.length() > maxSize) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Message_Body_Char_Max", String.valueOf(TEXT_MAX), String.valueOf(MARKDOWN_MAX))));
        }
    }

}
