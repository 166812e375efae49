/*
 * Singleton front for sending text messages. It turns the caller's template parameters into a JSON
 * object and passes it, with template id, number and user name, to the default service handler.
 * The handler is fetched again on every call, and availability is asked of that same handler.
 */
package com.fr.base.sms;

import com.fr.base.sms.impl.DefaultSMSServiceHandler;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.Map;

/**
 * 发送短信的入口
 */
public class SMSManager {

    private static final SMSManager INSTANCE = new SMSManager();

    public static SMSManager getInstance() {
        return INSTANCE;
    }

    private SMSManager() {
    }

    /**
     * @return 短信服务是否开启且可用
     */
    public boolean isSMSAvailable() {
        return handler().isSMSAvailable();
    }

    /**
     * 发送一条短信并记录发送结果
     *
     * @param tplId    模板
     * @param mobile   手机号
     * @param params   模板中的参数
     * @param username 接收的用户, 用于记录
     * @return 是否发送成功
     */
    public boolean sendSMS(String tplId, String mobile, Map<String, String> params, String username) throws Exception {
        JSONObject json = JSONObject.create();
        // Null params give an empty JSON object rather than an error.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        // Each send from here passes true as the last argument; what it controls is up to the
        // handler.
        return handler().send(tplId, mobile, json, username, true);
    }

    /**
     * 按手机号发送一条短信, 不指明接收的用户
     */
    public boolean sendSMSByMobile(String tplId, Map<String, String> params, String mobile) throws Exception {
        // Sends with an empty user name, so the record names no user.
        return sendSMS(tplId, mobile, params, StringUtils.EMPTY);
    }

    private static SMSServiceHandler handler() {
        return DefaultSMSServiceHandler.getInstance();
    }
}
