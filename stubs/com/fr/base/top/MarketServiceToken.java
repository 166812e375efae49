/*
 * Stand-in for com.fr.base.top.MarketServiceToken of the vendor's cloud market client (not served): the
 * app key and secret the market hands out for a service. Available only when both are set.
 */
package com.fr.base.top;

public class MarketServiceToken {

    private final String appKey;
    private final String appSecret;

    public MarketServiceToken(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isAvailable() {
        return appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty();
    }
}
