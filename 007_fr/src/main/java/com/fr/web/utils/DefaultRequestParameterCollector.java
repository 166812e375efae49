/*
 * The default parameter collector, shared as one instance, builds a new map on each call from one
 * of four sources: session attributes, request attributes, request parameters, or a JSON object in
 * __parameters__. The request body is left unread. Null values are dropped, and request attributes
 * whose names start with a container or framework prefix are skipped. currentAPILevel returns 1
 * and layerIndex returns -1.
 */
package com.fr.web.utils;

import com.fr.general.web.ParameterConstants;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.RequestParameterCollector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 没有插件提供收集方式时，从会话属性、请求属性、请求参数和__parameters__中的JSON收集参数
 */
public class DefaultRequestParameterCollector implements RequestParameterCollector {

    private static final DefaultRequestParameterCollector INSTANCE = new DefaultRequestParameterCollector();

    /**
     * 容器与框架放进请求属性的对象，不作参数
     */
    private static final String[] INTERNAL_ATTRIBUTE_PREFIXES = {"javax.", "org.springframework.", "com.fr.third."};

    public static DefaultRequestParameterCollector getInstance() {
        return INSTANCE;
    }

    private DefaultRequestParameterCollector() {
    }

    @Override
    public Map<String, Object> getParametersFromSession(HttpServletRequest req) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // getSession(false) avoids creating a session just to read it; with no session the result
        // is an empty map.
        HttpSession session = req.getSession(false);
        if (session == null) {
            return parameters;
        }
        Enumeration<String> names = session.getAttributeNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            Object value = session.getAttribute(name);
            if (value != null) {
                parameters.put(name, value);
            }
        }
        return parameters;
    }

    @Override
    public Map<String, Object> getParametersFromAttribute(HttpServletRequest req) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        Enumeration<String> names = req.getAttributeNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            Object value = req.getAttribute(name);
            if (value != null && !isInternal(name)) {
                parameters.put(name, value);
            }
        }
        return parameters;
    }

    @Override
    public Map<String, Object> getParametersFromParameter(HttpServletRequest req) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // For example, ?a=1&b=2&b=3 gives a mapped to "1" and b mapped to the array ["2", "3"]; a
        // name with no values is left out.
        for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
            String[] values = entry.getValue();
            if (values == null || values.length == 0) {
                continue;
            }
            // 同名参数只有一个值时取该值，有多个时保留全部
            parameters.put(entry.getKey(), values.length == 1 ? values[0] : values);
        }
        return parameters;
    }

    /**
     * 已收集参数（没有时取请求参数）中的__parameters__是一个JSON对象，其各项作为参数
     */
    @Override
    public Map<String, Object> getParametersFromJSON(HttpServletRequest req, Map<String, Object> collected) {
        // Looks in the already collected map first and only then at the raw request parameter, so
        // a value from an earlier collection step wins.
        Object json = collected == null ? null : collected.get(ParameterConstants.__PARAMETERS__);
        if (json == null) {
            json = req.getParameter(ParameterConstants.__PARAMETERS__);
        }
        // A non-string value, such as the String[] kept for a repeated parameter, or blank text
        // yields an immutable empty map.
        if (!(json instanceof String) || StringUtils.isBlank((String) json)) {
            return Collections.emptyMap();
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        try {
            JSONObject jo = new JSONObject((String) json);
            for (String key : jo.keySet()) {
                parameters.put(key, jo.get(key));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Illegal " + ParameterConstants.__PARAMETERS__ + ": " + e.getMessage(), e);
        }
        return parameters;
    }

    /**
     * 请求体不在此读取，读了会使后续处理拿不到请求体；需要的插件自行提供收集方式
     */
    @Override
    public Map<String, Object> getParametersFromReqInputStream(HttpServletRequest req) {
        return Collections.emptyMap();
    }

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        return -1;
    }

    /**
     * A prefix test on the attribute name: javax.servlet.error.message counts as internal, myParam
     * does not.
     */
    private static boolean isInternal(String name) {
        for (String prefix : INTERNAL_ATTRIBUTE_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
