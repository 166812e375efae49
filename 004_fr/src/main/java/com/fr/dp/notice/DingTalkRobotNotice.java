/*
 * Sends a text or markdown message to a DingTalk group robot webhook and turns a non-zero error
 * code in the reply into a FineDPException. send builds a JSON body from the mention settings and
 * the message type, posts it with a JSON content type, and parses the reply into Result.
 */
package com.fr.dp.notice;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.util.JsonUtil;
import com.fr.third.apache.commons.lang.StringEscapeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DingTalkRobotNotice implements MessageNotice, Serializable {

    private static final String MENTION_LIST = "atUserIds";
    private static final String MENTION_MOBILE_LIST = "atMobiles";
    private static final String MENTION_ALL = "isAtAll";
    private static final String MSE_TYPE = "msgtype";
    private static final String TEXT_CONTENT = "content";
    private static final String MARK_CONTENT = "text";
    private static final String MARK_TITLE = "title";
    private static final String AT = "at";
    /**
     * The errcode that counts as a successful send; any other value is reported as a send error.
     */
    private static final int SUCCESS_NUMBER = 0;

    private String webHook;

    private String msgtype;

    private String[] mentionIds;

    private String[] mentionPhones;

    /**
     * Mentions nobody: both arrays are null, so the body carries an empty "at" object.
     */
    public DingTalkRobotNotice(String webHook, String msgtype) {
        this(webHook, msgtype, null, null);
    }

    public DingTalkRobotNotice(String webHook, String msgtype, String[] mentionIds, String[] mentionPhones) {
        this.webHook = webHook;
        this.msgtype = msgtype;
        this.mentionIds = mentionIds;
        this.mentionPhones = mentionPhones;
    }

    public void send(String notifyTitle, String content) throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        Map<String, Object> body = createBody(notifyTitle, content);
        String resultString = DPHttpRequest.postWithObject(webHook, header, body);
        Result result;

        // Only parsing is guarded here, so a failure inside postWithObject propagates unchanged,
        // while a parse failure becomes RESULT_ERROR without its cause.
        try {
            result = JsonUtil.parseToObject(resultString, Result.class);
        } catch (Exception e) {
            throw FineDPException.asException(MessageErrorCode.RESULT_ERROR);
        }
        if (result.getErrcode() != SUCCESS_NUMBER) {
            throw FineDPException.asException(MessageErrorCode.DING_TALK_APPLICATION_SEND_ERROR, result.getErrmsg());
        }
    }

    private Map<String, Object> createBody(String notifyTitle, String content) {
        Map<String, Object> body = new HashMap<>();
        fillUsers(body);
        fillContent(body, notifyTitle, content);
        return body;
    }

    private void fillUsers(Map<String, Object> body) {
        Map<String, Object> at = new HashMap<>();
        if (mentionIds != null) {
            if (isAtAll(mentionIds)) {
                // isAtAll is sent as the string "true", not as a JSON boolean.
                at.put(MENTION_ALL, Boolean.TRUE.toString());
                body.put(AT, at);
                return;
            }
            at.put(MENTION_LIST, mentionIds);
        }
        if (mentionPhones != null) {
            if (isAtAll(mentionPhones)) {
                at.put(MENTION_ALL, Boolean.TRUE.toString());
                body.put(AT, at);
                return;
            }
            at.put(MENTION_MOBILE_LIST, mentionPhones);
        }
        body.put(AT, at);
    }

    private boolean isAtAll(String[] mentions) {
        for (String mentionId : mentions) {
            if (mentionId.equals("@all")) {
                return true;
            }
        }
        return false;
    }

    /**
     * msgtype "text" nests the content under text.content and drops the title. Every other value,
     * including null, sends the title and content under a "markdown" key while msgtype keeps the
     * caller's value. unescapeJava turns escape sequences such as a literal backslash-n into real
     * characters.
     */
    private void fillContent(Map<String, Object> body, String notifyTitle, String content) {
        body.put(MSE_TYPE, msgtype);
        if ("text".equals(msgtype)) {
            Map<String, Object> text = new HashMap<>();
            text.put(TEXT_CONTENT, StringEscapeUtils.unescapeJava(content));
            body.put(MARK_CONTENT, text);

        } else {
            Map<String, Object> markDown = new HashMap<>();
            markDown.put(MARK_TITLE, StringEscapeUtils.unescapeJava(notifyTitle));
            markDown.put(MARK_CONTENT, StringEscapeUtils.unescapeJava(content));
            body.put("markdown", markDown);

        }
    }

    /**
     * Shape of the robot's reply; only errcode and errmsg are read.
     */
    private static class Result {
        private int errcode;
        private String errmsg;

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
    }
}
