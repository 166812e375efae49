/*
 * Builds JSONP text: parameters collect in a map, and createCrossDomainResponse wraps their JSON
 * in a checked callback name. Callers chain create, callbackFuncName and parameter calls. error()
 * packs an exception into the same form.
 */
package com.fr.decision.webservice;

import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 跨域(jsonp)调用的返回: 由callbackFuncName包裹参数
 */
public class CrossDomainResponse {

    /**
     * 回调函数名只允许 js 标识符和点号, 其他名称换成默认的 callback, 防止注入脚本
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private static final String DEFAULT_CALLBACK = "callback";

    private String callbackFuncName;
    /**
     * LinkedHashMap keeps keys in the order they were added, so the JSON lists them in that order;
     * putting the same key twice keeps its first position but the newer value.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public static CrossDomainResponse create() {
        return new CrossDomainResponse();
    }

    /**
     * Always sets status to fail. It adds errorCode only for IntelligenceRuntimeException, then
     * errorMsg from getMessage, which may be null; the callback is checked only later, when the
     * text is built.
     */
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

    /**
     * @return jsonp 文本: 回调函数名(参数的 json)
     */
    public String createCrossDomainResponse() {
        // The callback name is checked only here, at output, so the setter accepts any string. For
        // example, "app.onData" matches and is kept, while null, "a b" or "alert(1)" fall back to
        // "callback", giving text like callback({...}).
        String name = callbackFuncName != null && CALLBACK_NAME.matcher(callbackFuncName).matches() ? callbackFuncName : DEFAULT_CALLBACK;
        return name + "(" + new JSONObject(parameters).toString() + ")";
    }
}
