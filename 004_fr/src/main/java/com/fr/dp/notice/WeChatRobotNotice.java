/*
 * Posts a message to an enterprise WeChat group robot webhook and checks the JSON reply. send
 * builds a body keyed by the configured message type, posts it through DPHttpRequest and maps the
 * reply onto the private WeChatRobotResult. It throws a FineDPException carrying the robot's
 * errmsg when errcode is not 0.
 */
package com.fr.dp.notice;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.util.JsonUtil;
import com.fr.third.apache.commons.lang.StringEscapeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 企业微信机器人发送消息
 */
public class WeChatRobotNotice implements MessageNotice {
    /**
     * 发送微信成功
     */
    private static final int SUCCESS = 0;

    /**
     * mentionIds
     */
    private static final String MENTION_LIST = "mentioned_list";


    /**
     * 电话列表
     */
    private static final String MENTION_MOBILE_LIST = "mentioned_mobile_list";
    /**
     * 消息类型
     */
    private static final String MSE_TYPE = "msgtype";

    /**
     * 消息内容
     */
    private static final String CONTENT = "content";

    /**
     * 企业微信群webHook
     */
    private String webHook;

    /**
     * 消息类型：除了文件类型消息以外，其他类型均可发送文本/markdown消息
     */
    private String msgtype;


    /**
     * mentionIds
     */
    private String[] mentionIds;

    /**
     * mentionPhone
     */
    private String[] mentionPhones;


    /**
     * Without mention arrays, the body carries no mentioned_list or mentioned_mobile_list keys.
     */
    public WeChatRobotNotice(String webHook, String msgtype) {
        this(webHook, msgtype, null, null);
    }

    public WeChatRobotNotice(String webHook, String msgtype, String[] mentionIds, String[] mentionPhones) {
        this.webHook = webHook;
        this.msgtype = msgtype;
        this.mentionIds = mentionIds;
        this.mentionPhones = mentionPhones;
    }

    /**
     * The body nests the content under a key equal to msgtype, so msgtype "text" gives
     * {"msgtype":"text","text":{"content":...}}; any mention arrays sit beside content inside that
     * inner map.
     */
    public void send(String content) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put(MSE_TYPE, msgtype);
        Map<String, Object> properties = new HashMap<>();
        if (mentionIds != null) {
            properties.put(MENTION_LIST, mentionIds);
        }
        if (mentionPhones != null) {
            properties.put(MENTION_MOBILE_LIST, mentionPhones);
        }
        // unescapeJava turns escape sequences written in the text, such as a literal backslash
        // followed by n, into the real characters before sending.
        properties.put(CONTENT, StringEscapeUtils.unescapeJava(content));
        body.put(msgtype, properties);
        WeChatRobotResult result;
        try {
            result = JsonUtil.parseToObject(DPHttpRequest.postWithObject(webHook, Collections.emptyMap(), body), WeChatRobotResult.class);
        } catch (Exception ex) {
            throw ex;
        }
        // A zero errcode is the only success case; if the HTTP exchange itself fails, the original
        // exception propagates unchanged.
        if (result.getErrcode() != SUCCESS) {
            throw FineDPException.asException(MessageErrorCode.WE_CHAT_ROBOT_ERROR, result.getErrmsg());
        }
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


    /**
     * Deserialization target for the robot's reply; only errcode and errmsg are read.
     */
    private static class WeChatRobotResult {
        /**
         * 错误码
         */
        private int errcode;

        /**
         * 错误消息描述
         */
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
