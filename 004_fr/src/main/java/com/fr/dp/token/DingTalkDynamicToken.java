/*
 * Supplies the DingTalk endpoint and credential parameters to the generic token refresh. The
 * response parsing and expiry handling come from AbstractDynamicToken.
 */
package com.fr.dp.token;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:钉钉token
 *
 **/
public class DingTalkDynamicToken extends AbstractDynamicToken {

    private final static String APP_KEY = "appkey";
    private final static String APP_SECRET = "appsecret";

    private final static String TOKEN_URL = "https://oapi.dingtalk.com/gettoken";

    private final String appKey;
    private final String appSecret;

    public DingTalkDynamicToken(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected Map<String, String> params() {
        // Builds a new map on each call, using the keys "appkey" and "appsecret" for the two
        // credentials.
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put(APP_KEY, appKey);
        tokenParams.put(APP_SECRET, appSecret);
        return tokenParams;
    }

    @Override
    protected String url() {
        return TOKEN_URL;
    }
}
