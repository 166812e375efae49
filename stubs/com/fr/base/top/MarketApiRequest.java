/*
 * Stand-in for the request type of the vendor's cloud market API client (not served): a call of one
 * market API method with its parameters, which MarketApiClient.execute takes.
 */
package com.fr.base.top;

import java.util.Map;

public interface MarketApiRequest {

    /**
     * @return the name of the market API method called
     */
    String getApiMethodName();

    /**
     * @return the parameters sent with the call
     */
    Map<String, Object> getParams();
}
