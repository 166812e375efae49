/*
 * Sends a DingTalk work notification through the corporate conversation async-send endpoint.
 * sendMessage first fetches an access token from the app key and secret. It then builds a body
 * from the agent id, the recipients and either a text or a markdown message, posts it with the
 * token in the URL, and parses the reply. A reply that cannot be parsed becomes RESULT_ERROR, and
 * a non-zero errcode becomes a send error carrying the service's errmsg. All fields have setters,
 * so they can be changed between sends.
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

public class DingTalkApplicationSender implements MessageSender {
    private static final String APP_URL = "https://oapi.dingtalk.com/topapi/message/corpconversation/asyncsend_v2";

    private static final String AGENT_ID = "agent_id";
    private static final String USER_ID_LIST = "userid_list";
    private static final String DEPT_ID_LIST = "dept_id_list";
    private static final String TO_ALL = "to_all_user";
    private static final String MSG = "msg";
    private static final String MSG_TYPE = "msgtype";
    private static final String MSG_TEXT = "text";
    private static final String MSG_MARKDOWN = "markdown";
    private static final String MSG_CONTENT = "content";
    private static final String MSG_MARKDOWN_TITLE = "title";
    /**
     * Same key string as MSG_TEXT, but used inside the markdown object, where it holds the
     * markdown body rather than naming a text message.
     */
    private static final String MSG_MARKDOWN_TEXT = "text";
    /**
     * Value of errcode that means the send was accepted.
     */
    private static final int SUCCESS_NUMBER = 0;

    private String appKey;
    private String appSecret;
    private String agentId;
    private String departmentIds;
    private String employeeIds;
    private String messageType;
    private String notifyTitle;
    private String textBody;
    private String markdownBody;

    public DingTalkApplicationSender(String appKey, String appSecret, String agentId, String departmentIds, String employeeIds, String messageType, String notifyTitle, String textBody, String markdownBody) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.agentId = agentId;
        this.departmentIds = departmentIds;
        this.employeeIds = employeeIds;
        this.messageType = messageType;
        this.notifyTitle = notifyTitle;
        this.textBody = textBody;
        this.markdownBody = markdownBody;
    }


    @Override
    public void sendMessage() throws Exception {
        String token = TokenUtils.getDingTalkToken(appKey, appSecret);
        Map<String, Object> requestBody = createRequestBody();
        // No extra headers are sent; the token travels as part of the URL built by TokenUtils.
        String resultString = DPHttpRequest.postWithObject(TokenUtils.getURLWithToken(APP_URL, token), Collections.emptyMap(), requestBody);

        Result result;
        try {
            result = JsonUtil.parseToObject(resultString, Result.class);
        } catch (Exception e) {
            // The parse failure's own cause is not kept; callers only see RESULT_ERROR.
            throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
        }
        if (result.getErrcode() != SUCCESS_NUMBER) {
            throw FineDPException.asException(MessageErrorCode.DING_TALK_APPLICATION_SEND_ERROR, result.getErrmsg());
        }
    }

    private Map<String, Object> createRequestBody() {
        Map<String, Object> body = new HashMap<>();
        // agentId must be numeric, or Long.parseLong throws NumberFormatException. By this point
        // the token request has already been made.
        body.put(AGENT_ID, Long.parseLong(agentId));
        fillNotify(body);
        fillText(body);
        return body;

    }

    private void fillNotify(Map<String, Object> body) {
        // If the employee string contains "@all" anywhere (for example "u1,@all"), the message
        // goes to all users and department and user ids are ignored. employeeIds must be non-null
        // here, because contains runs before any empty check.
        if (employeeIds.contains("@all")) {
            body.put(TO_ALL, "true");
        } else {
            // Department and user ids are passed through as the strings given, without splitting.
            // An empty value is left out of the body.
            if (StringUtils.isNotEmpty(departmentIds)) {
                body.put(DEPT_ID_LIST, departmentIds);
            }
            if (StringUtils.isNotEmpty(employeeIds)) {
                body.put(USER_ID_LIST, employeeIds);
            }
        }
    }


    private void fillText(Map<String, Object> body) {
        Map<String, Object> message = new HashMap<>();
        // Any messageType other than exactly "text" takes the markdown branch, and that value is
        // still written as msgtype.
        if ("text".equals(messageType)) {
            message.put(MSG_TYPE, messageType);
            Map<String, Object> text = new HashMap<>();
            // unescapeJava turns escape sequences stored in the body, such as a literal
            // backslash-n, into the real characters before sending.
            text.put(MSG_CONTENT, StringEscapeUtils.unescapeJava(textBody));
            message.put(MSG_TEXT, text);

        } else {
            message.put(MSG_TYPE, messageType);
            Map<String, Object> markdown = new HashMap<>();
            // Both the title and the markdown body are unescaped the same way as the text body.
            markdown.put(MSG_MARKDOWN_TITLE, StringEscapeUtils.unescapeJava(notifyTitle));
            markdown.put(MSG_MARKDOWN_TEXT, StringEscapeUtils.unescapeJava(markdownBody));
            message.put(MSG_MARKDOWN, markdown);
        }
        body.put(MSG, message);
    }

    /**
     * Holds the JSON reply; only errcode and errmsg are read after the send.
     */
    private static class Result {
        private String request_id;

        private String errmsg;

        private int errcode;

        private String task_id;

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }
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

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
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
