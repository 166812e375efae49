/*
 * Builds the system template variable: a JSON object with the servlet URL, the request's context
 * path when a request is present, and each entry registered on the single KEY instance whose key
 * passes the info's filter. Registration and rendering share one ConcurrentHashMap, so iterating
 * it during a render does not fail if a module registers at the same time. The registered keys
 * also form the set that NEED_LOGIN_FILTER keeps out of pages open without login.
 */
package com.fr.decision.inject.node.impl;

import com.fr.decision.inject.DecisionInjectExtraInfo;
import com.fr.json.JSONObject;
import com.fr.platform.scaffold.PlatformScaffold;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * 页面中的系统信息(变量 system, 一个JSON对象): 平台地址以及各模块登记的信息。
 * 模块登记的信息只在需要登录的页面中注入
 */
public class DecisionSystemInjectNode extends AbstractDecisionInjectNode {

    public static final DecisionSystemInjectNode KEY = new DecisionSystemInjectNode();

    /**
     * For each render the function gets the info and returns a supplier that is called at once, so
     * values are read fresh for every page.
     */
    private final Map<String, Function<DecisionInjectExtraInfo, Supplier<Object>>> registered = new ConcurrentHashMap<>();

    private DecisionSystemInjectNode() {
    }

    /**
     * 登记一项系统信息; 每次渲染页面时取值
     *
     * @param key      信息名
     * @param provider 由页面信息得到取值方法
     */
    public void registerSystemInjectInfo(String key, Function<DecisionInjectExtraInfo, Supplier<Object>> provider) {
        // Registering a key again replaces its provider.
        registered.put(key, provider);
    }

    boolean needLogin(String key) {
        // Every registered key counts as needing login; the built-in servletURL and contextPath
        // are not in the map and are never filtered.
        return registered.containsKey(key);
    }

    @Override
    public Map<String, Object> inject(DecisionInjectExtraInfo info) throws Exception {
        JSONObject system = JSONObject.create();
        system.put("servletURL", PlatformScaffold.getBasicConfigProvider().getFineServletURL());
        if (info.getRequest() != null) {
            system.put("contextPath", info.getRequest().getContextPath());
        }
        for (Map.Entry<String, Function<DecisionInjectExtraInfo, Supplier<Object>>> entry : registered.entrySet()) {
            if (info.getFilter().test(entry.getKey())) {
                // A registered key named servletURL or contextPath overwrites the built-in value,
                // since this put comes later.
                system.put(entry.getKey(), entry.getValue().apply(info).get());
            }
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("system", system.toString());
        return variables;
    }
}
