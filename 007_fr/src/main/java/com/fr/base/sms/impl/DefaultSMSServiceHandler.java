/*
 * Sends SMS through the market API as single, test or batch messages, and submits each outcome as
 * an SMSMessage metric. Every public send path first checks isSMSServiceDisabled, which combines
 * the license function with the MarketConfig switches. It then obtains a MarketApiClient from
 * getSMSApiClient, which needs an available SMS token, either in MarketConfig or from the
 * MarketApiOperator of the current WorkContext. The single shared instance registers a passport
 * listener when it is built, so each successful login fetches a token on a dedicated single-thread
 * executor. Account data fetched from the platform is reshaped into plain maps and lists by
 * initSmsModels and initSmsSign.
 */
package com.fr.base.sms.impl;

import com.fr.base.operator.MarketApiOperator;
import com.fr.base.passport.FinePassportListenerAdapter;
import com.fr.base.passport.FinePassportManager;
import com.fr.base.sms.BatchSendSMSRequest;
import com.fr.base.sms.SMSServiceHandler;
import com.fr.base.sms.SMSTemplateSelector;
import com.fr.base.sms.SMSTemplateType;
import com.fr.base.sms.SMSUserInfoRequest;
import com.fr.base.sms.SendSMSRequest;
import com.fr.base.sms.SendTestSMSRequest;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.MarketServiceToken;
import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.DefaultMarketApiResponse;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.Configuration;
import com.fr.config.MarketConfig;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.SMSMessage;
import com.fr.privilege.PrivilegeConfig;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 短信服务, 基于市场
 */
public class DefaultSMSServiceHandler implements SMSServiceHandler {

    /**
     * Built eagerly; the constructor runs registerListener, so the passport listener is added
     * once, when this class is initialised.
     */
    private static final DefaultSMSServiceHandler KEY = new DefaultSMSServiceHandler();
    private static final String PUBLIC_MODEL_KEY = "publicModel";
    private static final String BALANCE_KEY = "balance";

    public static final String SMS_SERVICE_NAME_DEFAULT = "default";

    /**
     * One named worker thread, so the token fetches that follow logins run one at a time and off
     * the login thread.
     */
    private static ExecutorService fetchToken = Executors.newSingleThreadExecutor(new NamedThreadFactory("DefaultSMSServiceProvider"));

    public static DefaultSMSServiceHandler getInstance() {
        return KEY;
    }

    private DefaultSMSServiceHandler() {
        registerListener();
    }

    private void registerListener() {
        FinePassportManager.getInstance().addPassportListener(new FinePassportListenerAdapter() {
            @Override
            public void onLoginSuccess() {
                fetchToken.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 登录成功后获取短信令牌
                        getToken();
                    }
                });
            }
        });
    }

    @Override
    public boolean isSMSAvailable() {
        // Adds the app-enable switch to isSMSOpen's check of the config switch and license
        // support.
        return isSMSOpen() && MarketConfig.getInstance().isSMSAppEnable();
    }

    @Override
    public Map<String, Object> getSMSAccountInfo() throws Exception {
        // May hold only isSMSApplied when no token is available or the platform returned no data
        // object.
        Map<String, Object> accountInfo = getAccountInfo();
        //将用户名加入accountInfo中
        accountInfo.put("username", MarketConfig.getInstance().getBbsUsername());
        // Each init call replaces a raw JSONArray with a list of maps and does nothing when its
        // key is absent, as happens when getAccountInfo returned early.
        initSmsModels(accountInfo, PUBLIC_MODEL_KEY);
        initSmsModels(accountInfo, "privateModel");
        initSmsSign(accountInfo, "sign");
        return accountInfo;
    }

    @Override
    public JSONObject sendTest(String mobile) throws ApiException {
        // A disabled service yields an empty JSON object instead of an error.
        if (isSMSServiceDisabled()) {
            return JSONObject.create();
        }
        return sendMarketTestSMS(mobile);
    }

    @Override
    public boolean send(String tplName, String mobile, JSONObject params, String username, boolean record) throws Exception {
        if (isSMSServiceDisabled()) {
            return false;
        }
        // Called only for its @Focus usage record; it runs before sending, so the usage is counted
        // even when the send later fails.
        recordFunction();
        return sendMarketSMS(tplName, mobile, params, username, record);
    }

    @Override
    public boolean batchSendSMS(String tplCode, List<String> mobiles, JSONArray params, List<String> usernames) throws JSONException {
        // A null mobile list is rejected before any usage is recorded.
        if (mobiles == null || isSMSServiceDisabled()) {
            return false;
        }
        recordFunction();
        return batchSendMarketSMS(tplCode, mobiles, params, usernames);
    }

    @Override
    public boolean isSMSOpen() {
        return MarketConfig.getInstance().isSMSOpen() && isSMSFuncSupport();
    }

    private Map<String, Object> getAccountInfo() throws Exception {
        MarketServiceToken token = getToken();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isSMSApplied", token.isAvailable());
        // The template, balance, test-count and sign entries are filled only when the token is
        // available.
        if (token.isAvailable()) {
            JSONObject tokenJSON = getPlatformSMSAccountInfo().optJSONObject("data");
            // Without a "data" object, only isSMSApplied is returned.
            if (tokenJSON == null) {
                return map;
            }
            map.put("accountType", 0);
            map.put(PUBLIC_MODEL_KEY, tokenJSON.optJSONArray("public_tpl"));
            map.put("privateModel", tokenJSON.optJSONArray("private_tpl"));
            map.put(BALANCE_KEY, tokenJSON.optDouble(BALANCE_KEY));
            map.put("testRemain", tokenJSON.optInt("testSMSNum"));
            map.put("sign", tokenJSON.optJSONArray("sign"));
        }
        return map;
    }


    private JSONObject sendMarketTestSMS(String mobile) throws ApiException {
        // Stays EMPTY and is returned as is when the response is null or is not to be recorded.
        JSONObject jsonObject = JSONObject.EMPTY;
        try {
            MarketApiClient smsApiClient = getSMSApiClient();
            if (smsApiClient == null) {
                return JSONObject.create();
            }
            DefaultMarketApiResponse response = smsApiClient.execute(
                    new SendTestSMSRequest()
                            .setRecNum(mobile)
                            .setTemplateCode(SMSTemplateSelector.convertTemplateId("18", mobile)));
            if (response != null && response.shouldRecord()) {
                jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());

                if (jsonObject != null) {
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");
                    // Only the exact status "success" counts as success; a missing or different
                    // status is recorded as a failure.
                    boolean success = StringUtils.equals("success", status);

                    // Test sends are recorded under the root manager's name with a localized label
                    // in place of the parameters.
                    MetricRegistry.getMetric().submit(SMSMessage.build(PrivilegeConfig.getInstance().getRootManagerName(),
                            mobile, InterProviderFactory.getProvider().getLocText("Fine-Core_SMS_Test"), success, msg));
                } else {
                    jsonObject = JSONObject.EMPTY;
                }
            }

        } catch (JSONException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // Parse failures are logged and turned into a fresh empty object; ApiException from
            // the client still propagates to the caller.
            jsonObject = JSONObject.create();
        }
        return jsonObject;
    }

    private boolean sendMarketSMS(String tplId, String mobile, JSONObject params, String username, boolean record) throws Exception {

        // The template id is mapped per mobile before sending, and the resulting code is logged
        // for tracing.
        String code = SMSTemplateSelector.convertTemplateId(tplId, mobile);
        FineLoggerFactory.getLogger().info("[SMS] template code after convert: {}.", code);

        DefaultMarketApiResponse response = null;
        try {
            MarketApiClient smsApiClient = getSMSApiClient();
            if (smsApiClient == null) {
                return false;
            }
            response = smsApiClient.execute(new SendSMSRequest()
                    .setTemplateCode(code)
                    .setParam(params)
                    .setRecNum(mobile));
        } catch (Exception e) {
            // A client failure is recorded whatever the record flag is; response stays null, so
            // the method then returns false.
            MetricRegistry.getMetric().submit(
                    SMSMessage.build(username, mobile, params.toString(), false, e.getMessage())
            );
        }

        // The record flag controls metrics only from here on, for responses that came back.
        if (response != null && response.shouldRecord()) {
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());

            // An unparseable response counts as a failure with an empty message.
            if (jsonObject == null) {
                if (record) {
                    MetricRegistry.getMetric().submit(
                            SMSMessage.build(username, mobile, params.toString(), false, "")
                    );
                }
                return false;
            }
            String status = jsonObject.optString("status");
            boolean success = StringUtils.equals("success", status);
            String msg = jsonObject.optString("msg");

            if (record) {
                MetricRegistry.getMetric().submit(
                        SMSMessage.build(username, mobile, params.toString(), success, msg)
                );
            }
            return success;
        }
        return false;
    }

    /**
     * Sends one request for all mobiles, then writes one metric per mobile, pairing the mobile at
     * index i with usernames and params at the same index.
     */
    private boolean batchSendMarketSMS(String tplCode, List<String> mobiles, JSONArray params, List<String> usernames) throws JSONException {
        DefaultMarketApiResponse response = null;
        try {
            MarketApiClient smsApiClient = getSMSApiClient();
            if (smsApiClient == null) {
                return false;
            }
            response = smsApiClient.execute(new BatchSendSMSRequest()
                    .setMobile(mobiles)
                    .setParam(params)
                    .setTemplateCode(tplCode));
        } catch (Exception e) {
            // Exceptions are only logged here, with no per-mobile metric, and the method falls
            // through to return false.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        if (response != null && response.shouldRecord()) {
            JSONObject json = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());

            String status = json.optString("status");
            // For status "part", each mobile's result is read from the data array at the same
            // index: success needs a "code" key equal to 0. The method still returns false, even
            // when some sends succeeded.
            if (ComparatorUtils.equals(status, "part")) {
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; i < mobiles.size(); i++) {
                    // Shorter lists fall back to empty strings, e.g. with 3 mobiles and 2
                    // usernames, the third metric has username "".
                    String username = (usernames != null && usernames.size() >= (i + 1)) ? usernames.get(i) : "";
                    String param = (params != null && params.length() >= (i + 1)) ? params.get(i).toString() : "";
                    JSONObject jsonObject = data.optJSONObject(i);
                    boolean success = jsonObject.has("code") && (jsonObject.optInt("code") == 0);
                    String msg = jsonObject.optString("msg");
                    MetricRegistry.getMetric().submit(
                            SMSMessage.build(username, mobiles.get(i), param, success, msg));
                }

                return false;
            } else {
                // For any other status, every mobile gets the same status-derived success and the
                // same message, and the method returns true whatever that status was.
                for (int i = 0; i < mobiles.size(); i++) {
                    String username = (usernames != null && usernames.size() >= (i + 1)) ? usernames.get(i) : "";
                    String param = (params != null && params.length() >= (i + 1)) ? params.get(i).toString() : "";
                    boolean success = StringUtils.equals("success", status);
                    String msg = json.optString("msg");
                    MetricRegistry.getMetric().submit(
                            SMSMessage.build(username, mobiles.get(i), param, success, msg));
                }
                return true;
            }

        }
        return false;
    }

    /**
     * An unsupported license function logs a RegistEditionException and disables the service;
     * otherwise both MarketConfig switches must be on.
     */
    private static boolean isSMSServiceDisabled() {
        if (!VT4FR.SmsMessage.isSupport()) {
            RegistEditionException exception = new RegistEditionException(VT4FR.SmsMessage);
            FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            return true;
        }
        return !MarketConfig.getInstance().isSMSOpen() || !MarketConfig.getInstance().isSMSAppEnable();
    }

    /**
     * Returns an empty JSON object when no client can be built or the client returns no response.
     */
    private JSONObject getPlatformSMSAccountInfo() throws Exception {
        JSONObject result;
        MarketApiClient smsApiClient = getSMSApiClient();
        if (smsApiClient == null) {
            return JSONObject.create();
        }
        DefaultMarketApiResponse response = smsApiClient.execute(new SMSUserInfoRequest());
        if (response == null) {
            result = JSONObject.create();
        } else {
            result = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, response.getResponse());
        }
        return result;
    }

    private MarketApiClient getSMSApiClient() {
        // The fresh token is fetched only when MarketConfig reports no available token, because
        // the && short-circuits. The client is always built from the key and secret stored in
        // MarketConfig, not from the fetched token.
        if (!MarketConfig.getInstance().isSMSTokenAvailable() && !getToken().isAvailable()) {
            FineLoggerFactory.getLogger().error("can not fetch sms token.");
            return null;
        }
        return new MarketApiClient(MarketConfig.getInstance().getSmsAppKey(), MarketConfig.getInstance().getSmsAppSecret());
    }


    /**
     * Same lookup as getAccountInfo, but it writes into the given JSON and leaves the template and
     * sign arrays unconverted.
     */
    public void dealWithAccountJson(JSONObject accountJson) throws Exception {
        MarketServiceToken token = getToken();
        accountJson.put("isSMSApplied", token.isAvailable());
        if (token.isAvailable()) {
            JSONObject json = getPlatformSMSAccountInfo().optJSONObject("data");
            if (json == null) {
                return;
            }
            accountJson.put("accountType", 0);
            accountJson.put(PUBLIC_MODEL_KEY, json.optJSONArray("public_tpl"));
            accountJson.put("privateModel", json.optJSONArray("private_tpl"));
            accountJson.put(BALANCE_KEY, json.optDouble(BALANCE_KEY));
            accountJson.put("testRemain", json.optInt("testSMSNum"));
            accountJson.put("sign", json.optJSONArray("sign"));
        }
    }

    private MarketServiceToken getToken() {
        // Delegates to the MarketApiOperator registered in the current WorkContext.
        return WorkContext.getCurrent().get(MarketApiOperator.class).getToken();
    }

    private void saveSmsToken(final MarketServiceToken token) {
        // 触发配置的保存
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setSmsAppKey(token.getAppKey());
                MarketConfig.getInstance().setSmsAppSecret(token.getAppSecret());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });


    }

    /**
     * The empty body is intended; the annotation records the SMS function as used each time this
     * is called.
     */
    @Focus(id = "com.fr.market.sms", text = "FR-Engine_Func-SMS", source = Original.EMBED)
    private void recordFunction() {
    }

    public boolean isSMSFuncSupport() {
        return VT4FR.SmsMessage.isSupport();
    }

    /**
     * Keeps a template if its language is empty, or the key is not the public one, or the language
     * is the mainland template language. So private templates are all kept, while public ones in
     * another language are dropped.
     */
    private void initSmsModels(Map<String, Object> accountInfo, String key) {
        if (!accountInfo.containsKey(key)) {
            return;
        }
        List<Map<String, String>> smsModels = new ArrayList<Map<String, String>>();
        JSONArray publicModel = (JSONArray) accountInfo.get(key);
        // A null array leaves an empty list under the key.
        for (int i = 0; publicModel != null && i < publicModel.length(); i++) {
            JSONObject item = publicModel.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            String language = item.optString("language");
            if (!StringUtils.isNotEmpty(language) || !StringUtils.equals(key, PUBLIC_MODEL_KEY)
                    || StringUtils.equals(language, SMSTemplateType.MAINLAND_SMS_TEMPLATE.getLanguage())) {
                map.put("id", item.optString("id"));
                map.put("content", item.optString("content"));
                map.put("language", language);
                smsModels.add(map);
            }
        }
        accountInfo.put(key, smsModels);
    }

    private void initSmsSign(Map<String, Object> accountInfo, String key) {
        if (!accountInfo.containsKey(key)) {
            return;
        }

        List<Map<String, Object>> smsSign = new ArrayList<Map<String, Object>>();
        JSONArray sign = (JSONArray) accountInfo.get(key);
        for (int i = 0; sign != null && i < sign.length(); i++) {
            JSONObject item = sign.optJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            // The id is read as an int and is_default as a boolean, unlike the string-only
            // template maps.
            map.put("id", item.optInt("id"));
            map.put("sign", item.optString("sign"));
            map.put("is_default", item.optBoolean("is_default"));
            smsSign.add(map);
        }
        accountInfo.put(key, smsSign);
    }

}
