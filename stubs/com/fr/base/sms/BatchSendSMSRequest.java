/*
 * Stand-in for com.fr.base.sms.BatchSendSMSRequest of the vendor's cloud SMS client (not served): the
 * market call that sends one template to several numbers, the parameters matching the numbers by place.
 */
package com.fr.base.sms;

import com.fr.base.top.MarketApiRequest;
import com.fr.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchSendSMSRequest implements MarketApiRequest {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public BatchSendSMSRequest setMobile(List<String> mobiles) {
        params.put("mobile", mobiles);
        return this;
    }

    public BatchSendSMSRequest setParam(JSONArray param) {
        params.put("param", param);
        return this;
    }

    public BatchSendSMSRequest setTemplateCode(String templateCode) {
        params.put("templateCode", templateCode);
        return this;
    }

    @Override
    public String getApiMethodName() {
        return "sms.send.batch";
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }
}
