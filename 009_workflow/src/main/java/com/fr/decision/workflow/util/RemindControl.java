/*
 * Parses a task's issue-time reminder JSON into fixed settings; the recipient fields are kept as
 * raw text for callers to parse.
 */
package com.fr.decision.workflow.util;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * 任务下发时的提醒设置, 一个JSON对象: 是否用短信、邮件、消息提醒, 以及各自的接收人和内容。
 * sms_to、email_to 为接收人的JSON数组文本, toast_to 为方括号括起、逗号分隔的接收人
 */
public class RemindControl {

    private final boolean useSMS;
    private final boolean useEmail;
    private final boolean useToast;
    private final String sms_to;
    private final String email_to;
    private final String email_title;
    private final String email_context;
    private final String toast_to;
    private final String toast_context;

    /**
     * Missing flags read as false, so a channel is on only when its flag is true in the JSON; text
     * that is not valid JSON throws JSONException.
     */
    public RemindControl(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.useSMS = object.optBoolean("useSMS");
        this.useEmail = object.optBoolean("useEmail");
        this.useToast = object.optBoolean("useToast");
        // Recipient lists default to "[]" when absent, so a missing list reads as an empty array
        // rather than an empty string.
        this.sms_to = object.optString("sms_to", "[]");
        this.email_to = object.optString("email_to", "[]");
        this.email_title = object.optString("email_title");
        this.email_context = object.optString("email_context");
        // toast_to also defaults to "[]", the empty bracketed form.
        this.toast_to = object.optString("toast_to", "[]");
        this.toast_context = object.optString("toast_context");
    }

    public boolean isUseSMS() {
        return useSMS;
    }

    public boolean isUseEmail() {
        return useEmail;
    }

    public boolean isUseToast() {
        return useToast;
    }

    public String getSms_to() {
        return sms_to;
    }

    public String getEmail_to() {
        return email_to;
    }

    public String getEmail_title() {
        return email_title;
    }

    public String getEmail_context() {
        return email_context;
    }

    public String getToast_to() {
        return toast_to;
    }

    public String getToast_context() {
        return toast_context;
    }
}
