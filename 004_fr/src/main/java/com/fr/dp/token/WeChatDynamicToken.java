package com.fr.dp.token;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:企业微信token
 *
 **/
public class WeChatDynamicToken extends AbstractDynamicToken {

    /**
     * Query parameter names sent to the token endpoint. The base class sends them by GET, filled
     * from the constructor's corp id and secret.
     */
    private final static String CORP_ID = "corpid";
    private final static String CORP_SECRET = "corpsecret";

    private final static String TOKEN_URL = "https://qyapi.weixin.qq.com/cgi-bin/gettoken";

    private final String corpId;
    private final String corpSecret;

    public WeChatDynamicToken(String corpId, String corpSecret) {
        this.corpId = corpId;
        this.corpSecret = corpSecret;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put(CORP_ID, corpId);
        tokenParams.put(CORP_SECRET, corpSecret);
        return tokenParams;
    }

    @Override
    protected String url() {
        return TOKEN_URL;
    }
}
