/*
 * Stand-in for com.fr.base.sms.SendSMSRequest of the vendor's cloud SMS client (not served): the market
 * call that sends one SMS from a template with its parameters to one number.
 */
package com.fr.base.sms;

import com.fr.base.top.MarketApiRequest;
import com.fr.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SendSMSRequest implements MarketApiRequest {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public SendSMSRequest setTemplateCode(String templateCode) {
        params.put("templateCode", templateCode);
        return this;
    }

    public SendSMSRequest setParam(JSONObject param) {
        params.put("param", param);
        return this;
    }

    public SendSMSRequest setRecNum(String recNum) {
        params.put("recNum", recNum);
        return this;
    }

    @Override
    public String getApiMethodName() {
        return "sms.send";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
