/*
 * Rewrites REST API settings stored as flat fields into one nested requestConf map for V11.
 * updateWorkFileData delegates to the base class's updateAPI(Map). The overridden updateAPI(conf,
 * type) does the per-config work: it removes nine flat keys and derives URL, method,
 * authorization, headers, body and JSON path from them. It then stores the result under
 * requestConf after a JSON round trip. The private helpers each build one part; processHeader
 * relies on the authorization object built first.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.http.conf.RequestAuthorization;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.XmlUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * API增强
 * restAPI的请求信息重构
 */
@Component
public class AdaptorActionV11 extends ApiUpdateAdaptor {


    @Override
    public DPVersion getVersion() {
        return DPVersion.V11;
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        updateAPI(dataMap);
    }

    @Override
    protected void updateAPI(Map<String, Object> restAPIConf, NodeType type) {

        // remove both reads each old value and drops its key, so only requestConf is left; an
        // absent key yields null.
        String apiUrl = (String) restAPIConf.remove("apiUrl");
        String authMethod = (String) restAPIConf.remove("authMethod");
        String requestMethod = (String) restAPIConf.remove("requestMethod");
        String baseJsonPath = (String) restAPIConf.remove("baseJsonPath");
        String header = (String) restAPIConf.remove("header");
        String params = (String) restAPIConf.remove("params");
        String username = (String) restAPIConf.remove("username");
        String password = (String) restAPIConf.remove("password");
        String token = (String) restAPIConf.remove("token");

        // Built before the headers because processHeader reads its method, token and password.
        RequestAuthorization authorization = processAuthorization(authMethod, username, password, token);
        Map<String, Object> requestConf = new HashMap<>();
        requestConf.put("url", processUrl(apiUrl, requestMethod, params));
        // valueOf needs an exact constant name such as "GET"; null or any other text throws, and
        // the exception leaves this method.
        requestConf.put("requestMethod", RequestMethod.valueOf(requestMethod));
        requestConf.put("authorization", authorization);
        requestConf.put("headers", processHeader(header, authorization, requestMethod));
        requestConf.put("body", processBody(requestMethod, params));
        requestConf.put("jsonPath", baseJsonPath);


        // The JSON round trip turns the authorization object, enum values and nested maps into
        // their JSON form, so requestConf is stored as a plain map tree.
        restAPIConf.put("requestConf", JsonUtil.parseToObject(JsonUtil.toJsonString(requestConf), Map.class));

    }

    private String processUrl(String apiUrl, String requestMethod, String params) {
        // Only GET folds params into the URL; other methods keep the URL as is, and processBody
        // decides whether params go into the body.
        if ("GET".equals(requestMethod)) {
            return parseGetUrl(apiUrl, params);
        }
        return apiUrl;
    }

    private RequestAuthorization processAuthorization(String authMethod, String username, String password, String token) {
        return new RequestAuthorization(RequestAuthorization.AuthMethod.valueOf(authMethod), username, password, token);

    }

    /**
     * Returns a list of {name, value} maps: parsed headers first, an optional Content-Type
     * placeholder next, and any Authorization header last.
     */
    private List<Map<String, String>> processHeader(String headerString, RequestAuthorization authorization, String requestMethod) {

        final List<Map<String, String>> headers = new ArrayList<>();
        try {
            // The stored header string is read as a JSON object; a null result adds no entries,
            // and a parse failure goes to the catch below.
            final Map map = JsonUtil.toMap(headerString);
            final AtomicBoolean noContentType = new AtomicBoolean(true);
            if (map != null) {
                map.forEach((k, v) -> {
                    final Map<String, String> h1 = new HashMap<>();
                    final String key = (String) k;
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        noContentType.set(false);
                    }
                    h1.put("name", key);
                    h1.put("value", (String) v);
                    headers.add(h1);
                });
            }
            // A POST that has no Content-Type header, matched case-insensitively, gets one with an
            // empty value.
            if (noContentType.get() && "POST".equals(requestMethod)) {
                final Map<String, String> h = new HashMap<>();
                h.put("name", "Content-Type");
                h.put("value", "");
                headers.add(h);
            }
        } catch (Exception e) {
            // On failure the whole raw header string is kept as a single header with an empty
            // name. Entries added before the failure remain, and no Content-Type placeholder is
            // added on this path.
            final Map<String, String> h = new HashMap<>();
            h.put("name", "");
            h.put("value", headerString);
            headers.add(h);
        }

        // TOKEN adds "Bearer " plus the token and BASIC adds an encoded user:password pair; any
        // other method adds no Authorization header.
        if (authorization.getAuthMethod().equals(RequestAuthorization.AuthMethod.TOKEN)) {
            final Map<String, String> h = new HashMap<>();
            h.put("name", "Authorization");
            h.put("value", "Bearer " + authorization.getToken());
            headers.add(h);
        } else if (authorization.getAuthMethod().equals(RequestAuthorization.AuthMethod.BASIC)) {
            final Map<String, String> h = new HashMap<>();
            // The stored password is encrypted, so it is decrypted before it is encoded.
            String password = EncryptUtil.decrypt(authorization.getPassword());
            h.put("name", "Authorization");
            // Example: user "u" and password "p" give "u:p", then "Basic dTpw". This uses the
            // standard Base64 alphabet and the UTF-8 charset.
            h.put("value", "Basic " + Base64.getEncoder().encodeToString((authorization.getUsername() + ":" + password).getBytes(StandardCharsets.UTF_8)));
            headers.add(h);
        }
        return headers;
    }

    private Map<String, Object> processBody(String requestMethod, String params) {

        final Map<String, Object> requestBody = new HashMap<>();
        final RequestBody.RequestBodyType requestBodyType;
        // The POST body type is chosen by content: valid JSON wins, then valid XML, else TEXT.
        // Example: {"a":1} gives JSON and a=1 gives TEXT.
        if ("POST".equals(requestMethod)) {
            if (JsonUtil.valid(params)) {
                requestBodyType = RequestBody.RequestBodyType.JSON;
            } else if (XmlUtil.valid(params)) {
                requestBodyType = RequestBody.RequestBodyType.XML;
            } else {
                requestBodyType = RequestBody.RequestBodyType.TEXT;
            }
        } else {
            // Non-POST requests get an empty TEXT body; for GET the params have already moved into
            // the URL.
            params = "";
            requestBodyType = RequestBody.RequestBodyType.TEXT;
        }

        requestBody.put("bodyContent", params);
        requestBody.put("type", requestBodyType);
        return requestBody;
    }

    private static String parseGetUrl(String url, String params) {

        // Empty params leave the URL unchanged.
        if (StringUtils.isEmpty(params)) {
            return url;
        }
        // Example: "/api?x=1" with "y=2" gives "/api?x=1&y=2", and "/api" gives "/api?y=2".
        return url.contains("?") ? url + "&" + params : url + "?" + params;
    }

}
