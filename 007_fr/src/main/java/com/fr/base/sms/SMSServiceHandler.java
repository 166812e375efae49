package com.fr.base.sms;

import com.fr.base.top.exception.ApiException;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 短信服务
 */
public interface SMSServiceHandler {

    /**
     * @return 短信服务是否开启且可用
     */
    boolean isSMSAvailable();

    /**
     * @return 短信账号的信息: 是否已开通、模板、签名、余额等
     */
    Map<String, Object> getSMSAccountInfo() throws Exception;

    /**
     * 向该号码发送测试短信
     *
     * @return 发送结果
     */
    JSONObject sendTest(String mobile) throws ApiException;

    /**
     * 发送一条短信
     *
     * @param tplName  模板
     * @param mobile   手机号
     * @param params   模板中的参数
     * @param username 接收的用户, 用于记录
     * @param record   是否记录发送结果
     * @return 是否发送成功
     */
    boolean send(String tplName, String mobile, JSONObject params, String username, boolean record) throws Exception;

    /**
     * 用同一模板向多个号码发送短信, params、usernames 与 mobiles 按位置对应
     *
     * @return 是否全部发送成功
     */
    boolean batchSendSMS(String tplCode, List<String> mobiles, JSONArray params, List<String> usernames) throws JSONException;

    /**
     * @return 短信功能是否开启
     */
    boolean isSMSOpen();
}
