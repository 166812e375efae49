/*
 * Stand-in for com.fr.base.top.MarketApiClient, the vendor's cloud market API client (the service is not
 * rebuilt and can't be reached from here). Every call fails with ApiException, as the client does when
 * the market can't be reached, so callers take their error path.
 */
package com.fr.base.top;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.DefaultMarketApiResponse;

public class MarketApiClient {

    private final String appKey;
    private final String appSecret;

    public MarketApiClient(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public DefaultMarketApiResponse execute(MarketApiRequest request) throws ApiException {
        throw new ApiException("market service not reachable: " + request.getApiMethodName() + " failed");
    }
}
