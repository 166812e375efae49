/*
 * Sends one message through the enterprise WeChat application message API. sendMessage gets an
 * access token from the corp id and secret, then builds the request body. createRequestBody fills
 * it: fillNotify adds the recipients, fillText adds the type and content, and then the
 * confidential and duplicate-check flags are added. The map is posted to the send endpoint with
 * the token in the URL, and the reply is parsed into the nested Result class. A non-zero errcode
 * becomes a FineDPException carrying the reply's errmsg. Every setting is fixed at construction.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.token.TokenUtils;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.apache.commons.lang.StringEscapeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业微信应用发送信息
 *
 */
public class WeChatApplicationSender implements MessageSender {

    /**
     * CorpId
     */
    private static final String CORP_ID = "corpid";
    /**
     * secret
     */
    private static final String SECRET = "corpsecret";
    /**
     * 应用发送消息URL
     */
    private static final String APP_URL = "https://qyapi.weixin.qq.com/cgi-bin/message/send";
    /**
     * 应用ID
     */
    private static final String AGENT_ID = "agentid";
    /**
     * 用户ID列表
     */
    private static final String USER_ID_LIST = "touser";
    /**
     * 部门ID列表
     */
    private static final String DEPT_ID_LIST = "toparty";
    /**
     * 标签ID列表
     */
    private static final String TAG_ID_LIST = "totag";
    /**
     * 消息类型
     */
    private static final String MSG_TYPE = "msgtype";
    /**
     * 文本类型
     */
    private static final String MSG_TEXT = "text";
    /**
     * Markdown类型
     */
    private static final String MSG_MARKDOWN = "markdown";
    /**
     * 消息内容
     */
    private static final String MSG_CONTENT = "content";
    /**
     * 是否保密
     */
    private static final String CONFIDENCE = "safe";
    /**
     * 是否开启短时间内相同内容发送不”重复提醒“
     */
    private static final String IS_INTERVAL_CHECK = "enable_duplicate_check";
    /**
     * 短时间发送相同内容”重复提醒“时间
     */
    private static final String INTERVAL = "duplicate_check_interval";
    /**
     * CorpId SecretId
     */
    private final String corpId;
    /**
     * account Secret
     */
    private final String secret;
    /**
     * 应用ID
     */
    private final String agentId;
    /**
     * 部门ID列表用逗号分割
     */
    private final String departmentIds;
    /**
     * 用户ID列表用逗号分割
     */
    private final String employeeIds;
    /**
     * 标签ID列表用逗号分割
     */
    private final String tagIds;
    /**
     * 消息类型
     */
    private final String messageType;
    /**
     * 发送的文本内容
     */
    private final String textBody;
    /**
     * 发送的Markdown内容
     */
    private final String markdownBody;
    /**
     * 是否保密
     */
    private final boolean isConfidence;
    /**
     * 是否开启短时间相同内容发送不”重复提醒“
     */
    private final boolean isIntervalCheck;
    /**
     * 短时间相同内容发送“重复提醒”时间
     */
    private final int interval;
    /**
     * 成功的信息编码
     */
    private static final int SUCCESS_NUMBER = 0;


    /**
     * 创建一个微信发消息的sender
     * @param corpId CorpId
     * @param secret secret
     * @param agentId 应用ID
     * @param departmentIds 部门ID列表用逗号分割
     * @param employeeIds 用户ID列表用逗号分割
     * @param tagIds        标签ID列表用逗号分割
     * @param messageType   消息类型
     * @param textBody      发送的文本内容
     * @param markdownBody  发送的Markdown内容
     * @param isConfidence  是否保密
     * @param isIntervalCheck   是否开启短时间相同内容发送不”重复提醒“
     * @param interval      短时间相同内容发送“重复提醒”时间
     */
    public WeChatApplicationSender(String corpId, String secret,
                                   String agentId, String departmentIds, String employeeIds,
                                   String tagIds, String messageType, String textBody,
                                   String markdownBody, boolean isConfidence, boolean isIntervalCheck, int interval) {
        this.corpId = corpId;
        this.secret = secret;
        this.agentId = agentId;
        this.departmentIds = departmentIds;
        this.employeeIds = employeeIds;
        this.tagIds = tagIds;
        this.messageType = messageType;
        this.textBody = textBody;
        this.markdownBody = markdownBody;
        this.isConfidence = isConfidence;
        this.isIntervalCheck = isIntervalCheck;
        this.interval = interval;
    }

    @Override
    public void sendMessage() throws Exception {
        String token = TokenUtils.getWeChatToken(corpId, secret);

        // 构造请求内容
        Map<String, Object> requestBody = createRequestBody();
        // The token is added to the send URL by getURLWithToken and an empty header map is passed.
        // A new token is requested on every call.
        String resultString = DPHttpRequest.postWithObject(TokenUtils.getURLWithToken(APP_URL, token),
                Collections.emptyMap(),
                requestBody);
        Result result;
        // Any parse failure is reported as RESULT_ERROR, not as the parse exception itself, so
        // neither the raw reply nor the cause appears in the error.
        try {
            result = JsonUtil.parseToObject(resultString, Result.class);
        } catch (Exception e) {
            throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
        }
        // Zero is the only success code. Any other value raises WE_CHAT_MESSAGE_ERROR with the
        // reply's errmsg. The invalid user, party and tag fields are not inspected.
        if (result.getErrcode() != SUCCESS_NUMBER) {
            throw FineDPException.asException(MessageErrorCode.WE_CHAT_MESSAGE_ERROR, result.getErrmsg());
        }
    }

    /**
     * 组装请求体
     *
     * @return 请求体
     */
    private Map<String, Object> createRequestBody() {
        Map<String, Object> body = new HashMap<>();
        // agentid is sent as a number, so agentId must be a decimal integer string: "42" becomes
        // 42. A non-numeric value makes Integer.parseInt throw NumberFormatException before
        // anything is posted.
        body.put(AGENT_ID, Integer.parseInt(agentId));
        fillNotify(body);
        fillText(body);
        // The confidential flag is honoured only for non-markdown messages. isConfidence true with
        // messageType "markdown" still sends safe=0, and safe is always present as 1 or 0.
        if (isConfidence && !StringUtils.equals(MSG_MARKDOWN, messageType)) {
            body.put(CONFIDENCE, 1);
        } else {
            body.put(CONFIDENCE, 0);
        }
        // With the check on, both enable_duplicate_check=1 and the interval are sent. With it off,
        // only enable_duplicate_check=0 is sent and interval is not used.
        if (isIntervalCheck) {
            body.put(IS_INTERVAL_CHECK, 1);
            body.put(INTERVAL,interval);
        } else {
            body.put(IS_INTERVAL_CHECK, 0);
        }
        return body;
    }

    /**
     * 填充发送对象
     *
     * @param body 请求体
     */
    private void fillNotify(Map<String, Object> body) {
        // Empty recipient strings are left out of the body instead of being sent as empty fields.
        if (StringUtils.isNotEmpty(employeeIds)) {
            // "@all" anywhere in the user list, as in "u1,@all", replaces the whole list with
            // "@all". The method then returns at once, so department and tag targets are not
            // added.
            if (employeeIds.contains("@all")) {
                body.put(USER_ID_LIST, "@all");
                return;
            } else {
                body.put(USER_ID_LIST, employeeIds);
            }
        }
        if (StringUtils.isNotEmpty(departmentIds)) {
            body.put(DEPT_ID_LIST, departmentIds);
        }
        if (StringUtils.isNotEmpty(tagIds)) {
            body.put(TAG_ID_LIST, tagIds);
        }
    }

    /**
     * 填充文本消息部分
     *
     * @param body 请求体
     */
    private void fillText(Map<String, Object> body) {
        body.put(MSG_TYPE, messageType);
        // Only the exact value "text" selects the text block. Any other messageType falls into the
        // markdown branch and sends markdownBody, while msgtype still carries the value as given.
        if (MSG_TEXT.equals(messageType)) {
            Map<String, Object> text = new HashMap<>();
            // unescapeJava turns escape sequences written as plain text into real characters, so a
            // backslash followed by n becomes a line break.
            text.put(MSG_CONTENT, StringEscapeUtils.unescapeJava(textBody));
            body.put(MSG_TEXT, text);
        } else {
            Map<String, Object> markdown = new HashMap<>();
            markdown.put(MSG_CONTENT, StringEscapeUtils.unescapeJava(markdownBody));
            body.put(MSG_MARKDOWN, markdown);
        }
    }

    /**
     * Target for the parsed reply. Field names match the reply's JSON keys, which is why
     * response_code keeps its underscore, and sendMessage reads only errcode and errmsg.
     */
    private static class Result {

        private int errcode;
        private String errmsg;
        private String invaliduser;
        private String invalidparty;
        private String invalidtag;
        private String unlicenseduser;
        private String msgid;
        private String response_code;

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public String getInvaliduser() {
            return invaliduser;
        }

        public void setInvaliduser(String invaliduser) {
            this.invaliduser = invaliduser;
        }

        public String getInvalidparty() {
            return invalidparty;
        }

        public void setInvalidparty(String invalidparty) {
            this.invalidparty = invalidparty;
        }

        public String getInvalidtag() {
            return invalidtag;
        }

        public void setInvalidtag(String invalidtag) {
            this.invalidtag = invalidtag;
        }

        public String getUnlicenseduser() {
            return unlicenseduser;
        }

        public void setUnlicenseduser(String unlicenseduser) {
            this.unlicenseduser = unlicenseduser;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getResponse_code() {
            return response_code;
        }

        public void setResponse_code(String response_code) {
            this.response_code = response_code;
        }
    }
}
