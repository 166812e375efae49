/*
 * Sends a text or post message to a Feishu robot webhook and can mention users in text messages.
 * Mentions come either straight from user ids or, for phone numbers, from a lookup that first
 * obtains a token with appId and appSecret and then asks the contact API for the ids behind those
 * mobiles. send builds the body and posts it. A non-zero reply code, or any failure while posting
 * or parsing, becomes a FineDPException.
 */
package com.fr.dp.notice;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.log.DPLogger;
import com.fr.dp.token.TokenUtils;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.third.apache.commons.lang.StringEscapeUtils;
import com.fr.third.jodd.util.StringUtil;
import com.fr.third.org.apache.http.client.utils.URIBuilder;
import com.fr.third.org.bouncycastle.util.Arrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeishuRobotNotice implements MessageNotice {

    private static final int SUCCESS = 0;
    private static final String MSE_TYPE = "msg_type";
    private static final String CONTENT = "content";
    /**
     * The phone lookup adds user_id_type=open_id to this address as a query parameter.
     */
    public static final String ID_URL = "https://open.feishu.cn/open-apis/contact/v3/users/batch_get_id";

    private String webHook;

    private String msgtype;

    /**
     * null disables mentions, "id" uses mentionIds directly, and any other value resolves
     * mentionPhones through the contact lookup.
     */
    private String mentionType;

    private String[] mentionIds;

    private String[] mentionPhones;

    /**
     * appId and appSecret are used only to fetch the token for the phone lookup.
     */
    private String appId;

    private String appSecret;

    public FeishuRobotNotice(String webHook, String msgtype, final String mentionType, String[] mentionIds,
                             String[] mentionPhones, String appId, String appSecret) {
        this.webHook = webHook;
        this.msgtype = msgtype;
        this.mentionType = mentionType;
        this.mentionIds = mentionIds;
        this.mentionPhones = mentionPhones;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Sender without mentions: the second argument becomes msgtype, and mentionType stays null, so
     * getTag adds nothing.
     */
    public FeishuRobotNotice(String webhookUrl, String text) {
        this(webhookUrl, text, null, null, null, null, null);
    }

    public void send(String notifyTitle, String content) throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        Map<String, Object> body = new HashMap<>();

        fillContent(body, notifyTitle, content);

        FeishuRobotResult result;
        // The post sits inside the try, so network failures and unparseable replies both surface
        // as RESULT_ERROR after being logged.
        try {
            result = JsonUtil.parseToObject(DPHttpRequest.postWithObject(webHook, header, body), FeishuRobotResult.class);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
        }
        // A zero code means success; any other code raises FEISHU_ROBOT_ERROR carrying the reply's
        // msg.
        if (result.getCode() != SUCCESS) {
            throw FineDPException.asException(MessageErrorCode.FEISHU_ROBOT_ERROR, result.getMsg());
        }

    }

    private boolean isAtAll(String[] mentions) {
        if (mentions != null && !(mentions.length == 0)) {
            for (String mention : mentions) {
                if (StringUtils.equals(mention, "@all")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For "text" the body is {msg_type: text, content: {text: mention tags followed by the
     * content}}. Mentions are added only in this branch, so other message types never mention
     * anyone.
     */
    private void fillContent(Map<String, Object> body, String notifyTitle, String content) throws Exception {
        body.put(MSE_TYPE, msgtype);
        Map<String, Object> properties = new HashMap<>();
        if (StringUtil.equals(msgtype, "text")) {
            properties.put(msgtype, StringEscapeUtils.unescapeJava(getTag().append(content).toString()));
        } else {
            fillMarkDownContent(properties, notifyTitle, content);
        }

        body.put(CONTENT, properties);
    }

    /**
     * Produces {<msgtype>: {zh_cn: {title, content: [[{tag: text, text}]]}}}, which is one
     * paragraph holding one text element; only the content is unescaped, and the title is sent as
     * given.
     */
    private void fillMarkDownContent(Map<String, Object> properties, String notifyTitle, String content)
            throws Exception {
        Map<String, Object> post = new HashMap<>();
        Map<String, Object> postContent = new HashMap<>();
        List<Object> contentList = new ArrayList<>();
        List<Object> contentElement = new ArrayList<>();
        Map<String, Object> element = new HashMap<>();
        element.put("tag", "text");
        element.put("text", StringEscapeUtils.unescapeJava(content));
        contentElement.add(element);
        contentList.add(contentElement);
        postContent.put("title", notifyTitle);
        postContent.put("content", contentList);
        post.put("zh_cn", postContent);
        properties.put(msgtype, post);
    }

    /**
     * With no phones, both the token request and the lookup are skipped. Otherwise the body lists
     * the mobiles, and extractUserIds reduces the reply to ids.
     */
    private List<String> getOpenIds(String[] mentionPhones)
            throws Exception {
        if (!Arrays.isNullOrEmpty(mentionPhones)) {
            String token = TokenUtils.getFeishuToken(appId, appSecret);
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", "Bearer " + token);
            head.put("Content-Type", "application/json");
            Map<String, Object> body = new HashMap<>();
            body.put("mobiles", mentionPhones);
            URIBuilder builder = new URIBuilder(ID_URL);
            builder.addParameter("user_id_type", "open_id");
            String url = builder.build().toString();
            return extractUserIds(DPHttpRequest.postWithObject(url, head, body));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * A reply that cannot be parsed raises GET_ID_ERROR; a non-zero code raises FEISHU_ROBOT_ERROR
     * with the reply's msg.
     */
    private List<String> extractUserIds(String jsonString) {
        List<String> userIds = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(MessageErrorCode.GET_ID_ERROR);
        }
        if (jsonObject.getInt("code") != SUCCESS) {
            throw FineDPException.asException(MessageErrorCode.FEISHU_ROBOT_ERROR,
                    jsonObject.getString("msg"));
        }
        JSONObject data = jsonObject.getJSONObject("data");
        JSONArray userList = data.getJSONArray("user_list");
        // A null user list yields no ids and therefore no mentions.
        if (userList == null) {
            return userIds;
        }
        for (int i = 0; i < userList.length(); i++) {
            JSONObject user = userList.getJSONObject(i);
            // Entries without a user_id are skipped rather than failing the send.
            if (user.has("user_id")) {
                userIds.add(user.getString("user_id"));
            }
        }

        return userIds;
    }

    private StringBuffer getTag() throws Exception {
        StringBuffer tag = new StringBuffer();
        String[] userIds;
        String userTag;
        if (mentionType == null) {
            return tag;
        }
        if (isAtAll(mentionIds) || isAtAll(mentionPhones)) {
            tag.append("<at user_id =\"all\">\u6240\u6709\u4eba</at> ");
            return tag;
        }

        // With mentionType "id", null mentionIds produce no tags. Any other type looks up the
        // phones, which may call the network and throw.
        userIds = StringUtil.equals(mentionType, "id") ? (mentionIds == null ? new String[0] : mentionIds) :
                getOpenIds(mentionPhones).toArray(new String[0]);

        for (String id : userIds) {
            userTag = "<at user_id =\"" + id + "\"></at> ";
            tag.append(userTag);
        }
        return tag;
    }

    public String getWebHook() {
        return webHook;
    }

    public void setWebHook(String webHook) {
        this.webHook = webHook;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getMentionType() {
        return mentionType;
    }

    public void setMentionType(String mentionType) {
        this.mentionType = mentionType;
    }

    public String[] getMentionIds() {
        return mentionIds;
    }

    public void setMentionIds(String[] mentionIds) {
        this.mentionIds = mentionIds;
    }

    public String[] getMentionPhones() {
        return mentionPhones;
    }

    public void setMentionPhones(String[] mentionPhones) {
        this.mentionPhones = mentionPhones;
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

    /**
     * Shape of the robot's reply; only code and msg are read.
     */
    private static class FeishuRobotResult {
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
}
