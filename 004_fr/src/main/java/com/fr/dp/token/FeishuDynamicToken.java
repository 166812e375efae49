/*
 * Fetches a Feishu tenant access token, reusing AbstractDynamicToken's fields and expiry check.
 * Unlike the base class it sends the credentials in a POST call and parses a FeishuTokenResult, so
 * it overrides request() and keeps its own private getToken.
 */
package com.fr.dp.token;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.DPHttpRequest;
import com.fr.dp.log.DPLogger;
import com.fr.dp.notice.MessageErrorCode;
import com.fr.dp.util.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * describe:飞书token
 *
 **/
public class FeishuDynamicToken extends AbstractDynamicToken {

    private final static String APP_ID = "app_id";
    private final static String APP_SECRET = "app_secret";

    /**
     * Public, unlike the other constants here, so other code can refer to the same URL.
     */
    public static final String TOKEN_URL = "https://open.feishu.cn/open-apis/auth/v3/tenant_access_token/internal";

    private final String appId;
    private final String appSecret;

    public FeishuDynamicToken(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put(APP_ID, appId);
        tokenParams.put(APP_SECRET, appSecret);
        return tokenParams;
    }

    @Override
    protected String url() {
        return TOKEN_URL;
    }

    /**
     * Overridden because the Feishu reply names its fields code, msg, tenant access token and
     * expire, and the call is a POST. Success still updates createTime, token and expressTime, so
     * isActive() and getActiveToken() work as in the base class.
     */
    @Override
    public DynamicToken request() throws Exception {
        FeishuTokenResult tokenResult = getToken(url(), params());

        // Only code 0 counts as success; otherwise the message is wrapped in a GET_TOKEN_ERROR
        // exception and the previous token stays.
        if (tokenResult.getCode() == 0) {
            createTime = System.currentTimeMillis();
            token = tokenResult.getTenantAccessToken();
            expressTime = tokenResult.getExpire();
            return this;
        } else {
            throw FineDPException.asException(MessageErrorCode.GET_TOKEN_ERROR,
                    String.format("Get token failed, exception: %s", tokenResult.getMsg()));
        }
    }

    private FeishuTokenResult getToken(String url, Map<String, String> params) throws Exception {
        try {
            return JsonUtil.parseToObject(DPHttpRequest.postWithObject(url, Collections.emptyMap(), params), FeishuTokenResult.class);
        } catch (Exception e) {
            // Logs the HTTP or parse failure and rethrows the same exception, so callers still see
            // the original cause.
            DPLogger.getLogger().error("get Feishu Token Result error", e);
            throw e;
        }
    }
}
