package com.fr.decision.webservice;

import com.fr.intelligence.IntelligenceRuntimeException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 跨域(jsonp)调用的返回: 由callbackFuncName包裹参数
 */
public class CrossDomainResponse {

    private String callbackFuncName;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public static CrossDomainResponse create() {
        return new CrossDomainResponse();
    }

    public static CrossDomainResponse error(Exception e, String callback) {
        CrossDomainResponse response = create().callbackFuncName(callback).parameter("status", "fail");
        if (e instanceof IntelligenceRuntimeException) {
            response.parameter("errorCode", ((IntelligenceRuntimeException) e).errorCode());
        }
        return response.parameter("errorMsg", e.getMessage());
    }

    public CrossDomainResponse callbackFuncName(String callbackFuncName) {
        this.callbackFuncName = callbackFuncName;
        return this;
    }

    public CrossDomainResponse parameter(String key, Object value) {
        parameters.put(key, value);
        return this;
    }

    public String getCallbackFuncName() {
        return callbackFuncName;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
