/*
 * Holds the settings of a Feishu application message, which goes to user open IDs and department
 * IDs under an app ID and secret. renderParam returns a new copy with parameters filled into the
 * recipients, the title and the active body. check appends validation failures to a shared list,
 * and buildSender turns the fields into a FeishuApplicationSender. The app ID and secret are
 * stored encrypted: encrypt and decrypt move them between the "asymmetric" form and another named
 * form, and buildSender decrypts them with EncryptUtil's one-argument call.
 */
package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.component.infrastructure.executor.sender.FeishuApplicationSender;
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

public class FeishuApplicationMessage implements MessageEntity {

    /**
     * Type name that MessageEntity's Jackson annotations map to this class; getType returns it
     * too.
     */
    public static final String TYPE = "FeishuApplication";

    /**
     * Recipient limits apply to the counts after openIds and departmentIds are split on commas in
     * check, so 200 entries passes and 201 fails.
     */
    private static final int MAX_USERS = 200;
    private static final int MAX_DEPS = 200;
    // 标题长度
    private static final int TITLE_MAX = 100;
    // 正文最大长度
    private static final int BODY_TEXT_MAX = 500;
    /**
     * Limit for the markdown body, ten times the text limit; check reads it only when messageType
     * is MARKDOWN.
     */
    private static final int BODY_MARKDOWN_MAX = 5000;

    // App ID
    private String appId;
    // App Secret
    private String appSecret;
    // 通知人
    private String openIds;
    // 通知部门
    private String departmentIds;
    // 类型
    private MessageType messageType;
    // 通知标题
    private String notifyTitle;
    // 文本消息内容
    private String textBody;
    // Markdown消息内容
    private String markdownBody;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public MessageEntity renderParam(List<DPParam> params) {
        // Fills a fresh instance instead of changing this one, so the stored template keeps its
        // placeholders for later runs.
        FeishuApplicationMessage message = new FeishuApplicationMessage();
        // Credentials and message type are copied without rendering; only recipients, title and
        // bodies are rendered.
        message.setAppId(this.appId);
        message.setAppSecret(this.appSecret);
        message.setOpenIds(ParamRenderUtil.renderParam(this.openIds, params));
        message.setDepartmentIds(ParamRenderUtil.renderParam(this.departmentIds, params));
        message.setMessageType(this.messageType);
        message.setNotifyTitle(ParamRenderUtil.renderParam(this.notifyTitle, params));
        // Both bodies are copied first so the unused one carries over unchanged. The branch below
        // then renders only the active body, and any type other than TEXT, null included, renders
        // the markdown body.
        message.setTextBody(this.textBody);
        message.setMarkdownBody(this.markdownBody);
        if (this.messageType == MessageType.TEXT) {
            message.setTextBody(ParamRenderUtil.renderParam(this.getTextBody(), params));
        } else {
            message.setMarkdownBody(ParamRenderUtil.renderParam(this.getMarkdownBody(), params));
        }
        return message;
    }

    /**
     * Appends one ValidityResult per broken rule and keeps going, so a single call can report
     * several problems; it adds nothing when every rule passes. The recipient rules apply to both
     * types, while title rules apply only to markdown.
     */
    @Override
    public void check(List<ValidityResult> result) {
        // 校验ID/Secret信息
        if (!DevCheckUtils.check(appId)) {
            result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_APP_ID_ERROR")));
        }
        if (!DevCheckUtils.check(appSecret)) {
            result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_APP_Secret_ERROR")));
        }

        //校验通知人
        List<String> employs = MessageUtils.formatCommaSelectionsWithList(this.openIds);
        // Counts are taken after spaces are removed, full-width commas become commas and empty
        // pieces are dropped, so "a, ,b" counts as two IDs.
        List<String> departs = MessageUtils.formatCommaSelectionsWithList(this.departmentIds);
        // At least one list must be non-empty; users alone or departments alone pass.
        if (CollectionUtils.isEmpty(employs) && CollectionUtils.isEmpty(departs)) {
            result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_Notify_Member_ERROR")));
        }
        if (employs.size() > MAX_USERS) {
            result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_Max_Users_ERROR")));
        }
        if (departs.size() > MAX_DEPS) {
            result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_Max_Dept_ERROR")));
        }

        //校验文本消息
        if (MessageType.TEXT == this.messageType) {
            if (!DevCheckUtils.check(this.textBody)) {
                result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR")));
            }
            // The null test guards the length read when the body is unset.
            if (this.textBody != null && this.textBody.length() > BODY_TEXT_MAX) {
                // The limit goes in as a message argument, so the localized text shows 500.
                result.add(ValidityResult.ofFalse(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_Length_ERROR", String.valueOf(BODY_TEXT_MAX))));
            }

        }
        //校验markdown消息
        if (MessageType.MARKDOWN == this.messageType) {
            if (!DevCheckUtils.check(this.markdownBody)) {
                // Markdown reuses the text body error key when its body fails the check.
                result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_TEXT_BODY_ERROR")));
            }
            // A title is required only for markdown; text messages are not checked for one.
            if (!DevCheckUtils.check(this.notifyTitle)) {
                result.add(ValidityResult.ofFalseLocal(("Dec-Plugin_Prep_Message_Notify_Title_ERROR")));
            }
            if (this.notifyTitle != null && this.notifyTitle.length() > TITLE_MAX) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_Title_Length_ERROR", String.valueOf(TITLE_MAX))));
            }
            if (this.markdownBody != null && this.markdownBody.length() > BODY_MARKDOWN_MAX) {
                result.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Message_Notify_Max_Text_BODY_Length_ERROR", String.valueOf(BODY_MARKDOWN_MAX))));
            }
        }
    }


    private void handleException() {
        throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT,
                "Type String[%s] can not be cast to Bytes .");
    }

    /**
     * Uses the fields as they stand; placeholders are filled only by renderParam, which returns a
     * separate instance. Recipients are split into lists, and messageType becomes its lowercase
     * name, so MARKDOWN is sent as "markdown". A null messageType makes name() throw a
     * NullPointerException.
     */
    @Override
    public MessageSender buildSender() {
        return new FeishuApplicationSender(
                EncryptUtil.decrypt(this.appId),
                EncryptUtil.decrypt(this.appSecret),
                MessageUtils.formatCommaSelectionsWithList(this.openIds), MessageUtils.formatCommaSelectionsWithList(this.departmentIds),
                this.messageType.name().toLowerCase(),
                this.notifyTitle,
                this.textBody,
                this.markdownBody
        );
    }

    /**
     * Expects the credentials in "asymmetric" form on entry: each one is decrypted from that form
     * and then encrypted with encryptType.
     */
    @Override
    public void encrypt(String encryptType){
        this.setAppId(EncryptUtil.encrypt(EncryptUtil.decrypt(this.getAppId(), "asymmetric"),encryptType));
        this.setAppSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(this.getAppSecret(), "asymmetric"), encryptType));

    }
    /**
     * Inverse of encrypt: each credential is decrypted with encryptType and re-encrypted as
     * "asymmetric". Calling encrypt and then decrypt with the same type therefore leaves the
     * credentials in asymmetric form again.
     */
    @Override
    public void decrypt(String encryptType){
        this.setAppId(EncryptUtil.encrypt(EncryptUtil.decrypt(this.getAppId(), encryptType),"asymmetric"));
        this.setAppSecret(EncryptUtil.encrypt(EncryptUtil.decrypt(this.getAppSecret(), encryptType), "asymmetric"));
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

    public String getOpenIds() {
        return openIds;
    }

    public void setOpenIds(String openIds) {
        this.openIds = openIds;
    }

    public String getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public MessageType getMessageType() {
        return messageType;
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

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }
}
