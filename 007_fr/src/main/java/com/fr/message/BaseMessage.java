/*
 * Immutable system message for administrators: each one gets a random ID and the creation time
 * when constructed. The two factory methods are the only way to build one, and they differ only in
 * whether template parameters are given.
 */
package com.fr.message;

import com.fr.json.JSONObject;

import java.io.Serializable;
import java.util.UUID;

/**
 * 发给管理员的系统消息：内容、可选的跳转地址和模板参数
 */
public class BaseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String content;
    private final String url;
    /**
     * Transient, so Java serialization skips it and a deserialized message has null parameters.
     */
    private final transient JSONObject params;
    private final long time;

    private BaseMessage(JSONObject params, String content, String url) {
        // Every message gets a new ID, so two messages with the same content are still distinct.
        this.id = UUID.randomUUID().toString();
        this.content = content;
        this.url = url;
        this.params = params;
        // Milliseconds since the epoch, taken at construction.
        this.time = System.currentTimeMillis();
    }

    /**
     * @param content 消息内容
     * @param url     点开消息时的跳转地址，可为null
     */
    public static BaseMessage createBaseMessage(String content, String url) {
        return new BaseMessage(null, content, url);
    }

    /**
     * @param params 消息模板的参数，如短信或邮件模板中的占位值
     */
    public static BaseMessage createBaseMessage(JSONObject params, String content, String url) {
        return new BaseMessage(params, content, url);
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return 模板参数，没有时为null
     */
    public JSONObject getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }
}
