/*
 * Sends a Feishu application message to users and departments through the batch-send endpoint.
 * sendMessage fetches an access token from the app id and secret, builds a bearer header, and
 * builds a body holding the recipients and either plain text or an interactive card. It posts the
 * request and maps the reply's code and msg to errors. When the open id list contains "@all", the
 * recipient lists are first replaced with the users and departments the app is visible to, read
 * from the visibility endpoint. That lookup writes through the setters, so it changes this
 * sender's state for any later send.
 */
package com.fr.dp.component.infrastructure.executor.sender;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.token.TokenUtils;
import com.fr.dp.util.JsonUtil;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeishuApplicationSender implements MessageSender {

    private static final String APP_URL = "https://open.feishu.cn/open-apis/message/v4/batch_send/";

    /**
     * Visibility endpoint queried with app_id to list the users and departments that can see the
     * app.
     */
    public static final String APP_USER_URL = "https://open.feishu.cn/open-apis/application/v2/app/visibility";

    private static final String APP_ID = "app_id";
    private static final String AGENT_ID = "agent_id";
    public static final String OPEN_ID_LIST = "open_ids";
    public static final String DEPT_ID_LIST = "department_ids";
    private static final String MSG_TYPE = "msg_type";
    private static final String MSG_TEXT = "text";
    private static final String MSG_CONTENT = "content";
    private static final String MSG_CARD = "card";

    public static final String AUTHORIZATION = "Authorization";

    public static final String TOKEN_PREFIX = "Bearer ";

    public static final String CONTENT_TYPE = "Content-Type";

    private String appId;
    private String appSecret;
    private List<String> openIds;
    private List<String> departmentIds;
    private String messageType;
    private String notifyTitle;
    private String textBody;
    private String markdownBody;
    /**
     * Value of code in a reply that means success, used for both the send and the visibility
     * lookup.
     */
    public static final int SUCCESS_NUMBER = 0;

    public FeishuApplicationSender(String appId, String appSecret, List<String> openIds, List<String> departmentIds, String messageType, String notifyTitle, String textBody, String markdownBody) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.openIds = openIds;
        this.departmentIds = departmentIds;
        this.messageType = messageType;
        this.notifyTitle = notifyTitle;
        this.textBody = textBody;
        this.markdownBody = markdownBody;
    }

    @Override
    public void sendMessage() throws Exception {
        String token = TokenUtils.getFeishuToken(appId, appSecret);
        Map<String, String> requestHead = createRequestHead(token);
        Map<String, Object> requestBody = createRequestBody();
        // Unlike the DingTalk sender, the token goes in the Authorization header rather than the
        // URL.
        String resultString = DPHttpRequest.postWithObject(APP_URL, requestHead, requestBody);
        Result result;
        try {
            result = JsonUtil.parseToObject(resultString, Result.class);
        } catch (Exception e) {
            // The parse cause is only logged; the thrown error carries RESULT_ERROR alone.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
        }
        if (result.getCode() != SUCCESS_NUMBER) {
            throw FineDPException.asException(MessageErrorCode.FEISHU_MESSAGE_ERROR, result.getMsg());
        }
    }

    private Map<String, String> createRequestHead(String token) {

        // Header value is the "Bearer " prefix followed by the token, for example "Bearer abc".
        String joinToken = TOKEN_PREFIX + token;
        Map<String, String> head = new HashMap<>();
        head.put(AUTHORIZATION, joinToken);
        head.put(CONTENT_TYPE, "application/json");
        return head;
    }

    private Map<String, Object> createRequestBody() throws Exception {
        Map<String, Object> body = new HashMap<>();
        fillNotify(body);
        fillContent(body);
        return body;
    }

    private void fillNotify(Map<String, Object> body) throws Exception {
        // The null check guards the "@all" test. If the visibility reply has no users array,
        // openIds keeps "@all" and is sent as it is; otherwise it is replaced by the fetched open
        // ids.
        if (openIds != null && openIds.contains("@all")) {
            //首先执行获取 openid的操作
            getUserAndDepartment();
        }
        // Null or empty lists are left out of the body instead of being sent as empty arrays.
        if (!CollectionUtils.isEmpty(openIds)) {
            body.put(OPEN_ID_LIST, openIds);
        }
        if (!CollectionUtils.isEmpty(departmentIds)) {
            body.put(DEPT_ID_LIST, departmentIds);
        }

    }

    private void fillContent(Map<String, Object> body) {
        Map<String, Object> content = new HashMap<>();
        // Exactly "text" sends plain text; any other type is sent with msg_type "interactive" and
        // the content placed under card.
        if ("text".equals(messageType)) {
            body.put(MSG_TYPE, "text");
            // Only the text body is unescaped. The card title and markdown body are sent exactly
            // as stored.
            content.put(MSG_TEXT, StringEscapeUtils.unescapeJava(textBody));
            body.put(MSG_CONTENT, content);
        } else {
            body.put(MSG_TYPE, "interactive");
            fillMarkdownContent(content);
            body.put(MSG_CARD, content);
        }
    }

    /**
     * Produces the card shape {header:{title:{content, tag:plain_text}}, elements:[{tag:div,
     * text:{tag:lark_md, content}}]}, with a single element that holds the markdown body.
     */
    private void fillMarkdownContent(Map<String, Object> content) {
        Map<String, Object> header = new HashMap<>();
        Map<String, Object> title = new HashMap<>();
        title.put("content", this.notifyTitle);
        title.put("tag", "plain_text");
        header.put("title", title);
        content.put("header", header);

        List<Object> elements = new ArrayList<>();
        Map<String, Object> fields = new HashMap<>();
        Map<String, Object> text = new HashMap<>();
        fields.put("tag", "div");
        fields.put("text", text);
        text.put("tag", "lark_md");
        text.put("content", markdownBody);
        elements.add(fields);
        content.put("elements", elements);
    }

    //根据应用ID获取应用可见的用户和部门
    public void getUserAndDepartment() throws Exception {
        // A second token request, made after sendMessage has already fetched its own token before
        // building the body.
        String token = TokenUtils.getFeishuToken(appId, appSecret);
        Map<String, String> params = new HashMap<>();
        params.put(APP_ID, appId);
        // The same bearer and JSON content-type headers are reused, with app_id passed as a query
        // parameter.
        String resultString = DPHttpRequest.get(APP_USER_URL, createRequestHead(token), params);
        JSONObject jsonResult;
        JSONArray deptArray;
        JSONArray userArray;
        // The outer catch turns every failure inside into GET_ID_ERROR, including the RESULT_ERROR
        // and FEISHU_MESSAGE_ERROR thrown here, so callers never see those two codes from this
        // method.
        try {
            try {
                jsonResult = new JSONObject(resultString);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
            }
            if (jsonResult.getInt("code") != SUCCESS_NUMBER) {
                throw FineDPException.asException(MessageErrorCode.FEISHU_MESSAGE_ERROR, jsonResult.getString("msg"));
            }
            //处理部门ID
            deptArray = jsonResult.optJSONObject("data").optJSONArray("departments");
            List<String> deptIds = new ArrayList<>();
            // Department ids are replaced only when the array is present. An empty array replaces
            // them with an empty list, which fillNotify then leaves out.
            if (deptArray != null) {
                JSONObject deptObj;
                String deptId;
                for (int i = 0; i < deptArray.length(); i++) {
                    deptObj = deptArray.getJSONObject(i);
                    deptId = deptObj.getString("id");
                    deptIds.add(deptId);
                }
                setDepartmentIds(deptIds);
            }

            //处理用户ID
            userArray = jsonResult.optJSONObject("data").optJSONArray("users");
            List<String> userIds = new ArrayList<>();
            // Each user entry must have an open_id, or getString throws and the whole lookup fails
            // with GET_ID_ERROR.
            if (userArray != null) {
                JSONObject userObj;
                String openId;
                for (int i = 0; i < userArray.length(); i++) {
                    userObj = userArray.getJSONObject(i);
                    openId = userObj.getString("open_id");
                    userIds.add(openId);
                }
                setOpenIds(userIds);
            }
        } catch (Exception e) {
            throw FineDPException.asException(MessageErrorCode.GET_ID_ERROR);
        }

    }

    /**
     * Holds the batch-send reply; code is compared with SUCCESS_NUMBER, and msg is passed into the
     * error.
     */
    private static class Result {
        private int code;

        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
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


    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public List<String> getOpenIds() {
        return openIds;
    }

    public void setOpenIds(List<String> openIds) {
        this.openIds = openIds;
    }

    public List<String> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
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
}
