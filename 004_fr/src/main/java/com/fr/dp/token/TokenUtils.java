/*
 * Caches one DynamicToken per credential pair for WeChat, DingTalk and Feishu in static maps and
 * hands out current token strings. The get methods create and fetch a token on first use, then
 * rely on getActiveToken() to refresh it when stale; the retry methods always fetch a new one and
 * replace the cached entry.
 */
package com.fr.dp.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenUtils {

    /**
     * Keys in all three maps are the id and secret joined with no separator.
     */
    private static final Map<String, DynamicToken> WECHAT_TOKEN_MAP = new ConcurrentHashMap<>();
    private static final Map<String, DynamicToken> DING_TALK_TOKEN_MAP = new ConcurrentHashMap<>();
    private static final Map<String, DynamicToken> FEISHU_TOKEN_MAP = new ConcurrentHashMap<>();

    /**
     * Static synchronized, so every get and retry method across all three platforms runs one at a
     * time on the class lock. If the first request() throws, nothing is stored and the next call
     * tries again.
     */
    public synchronized static String getWeChatToken(String corpid, String corpsecret) throws Exception {
        String mapKey = corpid + corpsecret;
        if (!WECHAT_TOKEN_MAP.containsKey(mapKey)) {
            WECHAT_TOKEN_MAP.put(mapKey, new WeChatDynamicToken(corpid, corpsecret).request());
        }
        return WECHAT_TOKEN_MAP.get(mapKey).getActiveToken();
    }

    /**
     * Fetches a new token even when the cached one is still active, and overwrites the entry.
     */
    public synchronized static String retryWeChatToken(String corpid, String corpsecret) throws Exception {
        String mapKey = corpid + corpsecret;
        WECHAT_TOKEN_MAP.put(mapKey, new WeChatDynamicToken(corpid, corpsecret).request());
        return WECHAT_TOKEN_MAP.get(mapKey).getActiveToken();
    }


    public synchronized static String getDingTalkToken(String appKey, String appSecret) throws Exception {
        String mapKey = appKey + appSecret;
        if (!DING_TALK_TOKEN_MAP.containsKey(mapKey)) {
            DING_TALK_TOKEN_MAP.put(mapKey, new DingTalkDynamicToken(appKey, appSecret).request());
        }
        return DING_TALK_TOKEN_MAP.get(mapKey).getActiveToken();
    }

    public synchronized static String retryDingTalkToken(String appKey, String appSecret) throws Exception {
        String mapKey = appKey + appSecret;
        DING_TALK_TOKEN_MAP.put(mapKey, new DingTalkDynamicToken(appKey, appSecret).request());
        return DING_TALK_TOKEN_MAP.get(mapKey).getActiveToken();
    }


    public static String getURLWithToken(String url, String token) throws Exception {
        return url + String.format("?access_token=%s", token);
    }


    public synchronized static String getFeishuToken(String appId, String appSecret) throws Exception {
        String mapKey = appId + appSecret;
        if (!FEISHU_TOKEN_MAP.containsKey(mapKey)) {
            FEISHU_TOKEN_MAP.put(mapKey, new FeishuDynamicToken(appId, appSecret).request());
        }
        return FEISHU_TOKEN_MAP.get(mapKey).getActiveToken();
    }

    /**
     * Same replace-and-refetch behaviour as the other retry methods.
     */
    public synchronized static String retryFeishuToken(String appId, String appSecret) throws Exception {
        String mapKey = appId + appSecret;
        FEISHU_TOKEN_MAP.put(mapKey, new FeishuDynamicToken(appId, appSecret).request());
        return FEISHU_TOKEN_MAP.get(mapKey).getActiveToken();
    }

}
