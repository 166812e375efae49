/*
 * Stand-in for com.fr.base.sms.SendTestSMSRequest of the vendor's cloud SMS client (not served): the
 * market call that sends the test SMS of a template to one number.
 */
package com.fr.base.sms;

import com.fr.base.top.MarketApiRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class SendTestSMSRequest implements MarketApiRequest {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public SendTestSMSRequest setRecNum(String recNum) {
        params.put("recNum", recNum);
        return this;
    }

    public SendTestSMSRequest setTemplateCode(String templateCode) {
        params.put("templateCode", templateCode);
        return this;
    }

    @Override
    public String getApiMethodName() {
        return "sms.send.test";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
