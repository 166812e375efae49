/*
 * Stand-in for com.fr.base.top.impl.DefaultMarketApiResponse of the vendor's cloud market client (not
 * served): the body a market API call answered, and whether the caller should record the call.
 */
package com.fr.base.top.impl;

public class DefaultMarketApiResponse {

    private final String response;
    private final boolean record;

    public DefaultMarketApiResponse(String response, boolean record) {
        this.response = response;
        this.record = record;
    }

    public String getResponse() {
        return response;
    }

    public boolean shouldRecord() {
        return record;
    }
}
