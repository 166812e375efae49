/*
 * Static HTTP helpers built on HttpToolbox, in which get and both post overloads share one
 * short-lived response cache. A request's cache key is the MD5 of its method, URL, header map text
 * and parameter text, so an identical call within three seconds reuses the earlier response body
 * instead of reaching the network. The post overloads inspect the Content-Type header to choose
 * between sending the body as raw text, sending it as serialized JSON, or handing HttpToolbox.post
 * a parameter map. The Basic and Bearer helpers add an Authorization header and then delegate to
 * get or post, so they are cached as well. postReturnResponse skips the cache and returns the live
 * response with explicit timeouts.
 */
package com.fr.dp.http;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.general.http.HttpRequest;
import com.fr.general.http.HttpToolbox;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.org.apache.http.client.config.RequestConfig;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.entity.StringEntity;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class DPHttpRequest {

    /**
     * Upper bound on cached responses; once it is exceeded Guava evicts older entries.
     */
    private static final int CACHE_SIZE = 128;

    /**
     * In seconds; postReturnResponse multiplies it by 1000, so the default becomes 10000 ms.
     */
    private static final int DEFAULT_TIME_OUT = 10;

    // 相同请求在3秒内复用响应结果
    private static final Cache<String, String> cache = CacheBuilder.newBuilder()
            .maximumSize(CACHE_SIZE)
            .expireAfterWrite(3, TimeUnit.SECONDS)
            .build();

    public static String get(String url, Map<String, String> header, Map<String, String> params) throws Exception{
        String requestId = getRequestId("GET", url, header, params);
        // Guava runs the loader only on a miss and stores its result under the key. A checked
        // exception from the loader surfaces wrapped in ExecutionException, and a loader that
        // returns null causes an exception instead of a cached entry.
        return cache.get(requestId, () -> HttpToolbox.get(url, params, header));
    }

    public static String post(String url, Map<String, String> header, String params) throws Exception{
        String requestId = getRequestId("POST", url, header, params);

        return cache.get(requestId, () -> {
            // A JSON or XML body is sent verbatim; for any other type the string must parse as
            // JSON into a map for the form-style call.
            if (!Collections.isEmpty(header) && isJsonOrXmlContentType(header)) {
                return postWithText(url, header, params);
            }
            return HttpToolbox.post(url, JsonUtil.toMap(params), header);
        });
    }

    public static String post(String url, Map<String, String> header, Map<String, String> params) throws Exception{
        String requestId = getRequestId("POST", url, header, params);

        return cache.get(requestId, () -> {
            // For this map overload only JSON triggers serialization of the map as the body; XML
            // is not considered here.
            if (!Collections.isEmpty(header) && isJsonContentType(header)) {
                return postWithObject(url, header, params);
            }
            return HttpToolbox.post(url, params, header);
        });

    }

    /**
     * This method is not cached, and the body is serialized to JSON and encoded as UTF-8.
     */
    public static String postWithObject(String url, Map<String, String> header, Object body) throws Exception{
        return HttpToolbox.executeAndParse(
                HttpRequest.custom()
                    .url(url)
                    .headers(header)
                    .post(new StringEntity(JsonUtil.toJsonString(body),"utf-8")).build()
        );
    }

    public static String postWithText(String url, Map<String, String> header, String body) throws Exception{
        return HttpToolbox.executeAndParse(
                HttpRequest.custom()
                        .headers(header)
                        .url(url)
                        .post(new StringEntity(body,"utf-8")).build()
        );
    }

    public static String getWithBasicAuth(String url, String username, String password, Map<String, String> header, Map<String, String> params) throws Exception{
        // A caller's map is modified in place, while a null map is replaced by a fresh one; the
        // added header becomes part of the cache key, so different credentials never share a
        // response.
        header = Optional.ofNullable(header).orElse(new HashMap<>());
        // For example, user "u" and password "p" give "u:p", which encodes to "dTpw"; getBytes
        // uses the platform default charset.
        header.put("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes()));
        return get(url, header, params);
    }

    public static String postWithBasicAuth(String url, String username, String password, Map<String, String> header, String params) throws Exception{
        header = Optional.ofNullable(header).orElse(new HashMap<>());
        header.put("Authorization", "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes()));
        return post(url, header, params);
    }

    public static String getWithToken(String url, String token, Map<String, String> header, Map<String, String> params) throws Exception{
        header = Optional.ofNullable(header).orElse(new HashMap<>());
        header.put("Authorization", "Bearer " + token);
        return get(url, header, params);
    }

    public static String postWithToken(String url, String token, Map<String, String> header, String params) throws Exception{
        header = Optional.ofNullable(header).orElse(new HashMap<>());
        header.put("Authorization", "Bearer " + token);
        return post(url, header, params);
    }

    public static CloseableHttpResponse postReturnResponse(String url, Map<String, String> header, Object body) throws IOException{
         return postReturnResponse(url ,header ,body ,DEFAULT_TIME_OUT);
    }
    public static CloseableHttpResponse postReturnResponse(String url, Map<String, String> header, Object body, int timeout) throws IOException{

        // Converts seconds to milliseconds for all three timeouts below, giving 10000 ms with the
        // default.
        timeout = timeout * 1000;

        RequestConfig defaultRequestConfig = RequestConfig.custom()
                                            .setConnectionRequestTimeout(timeout)
                                            .setConnectTimeout(timeout)
                                            .setSocketTimeout(timeout)
                                            .build();
        // This call is never cached, and the caller receives the open CloseableHttpResponse and is
        // responsible for closing it.
        return HttpToolbox.execute(
                HttpRequest.custom()
                        .url(url)
                        .headers(header)
                        .config(defaultRequestConfig)
                        .post(new StringEntity(JsonUtil.toJsonString(body),"utf-8")).build()
        );
    }

    private static boolean isJsonOrXmlContentType(Map<String, String> header){
        return isJsonContentType(header) || isXmlContentType(header);
    }

    private static boolean isJsonContentType(Map<String, String> header) {
        // Scans keys because HTTP header names are case-insensitive while the map lookup is not.
        for (String s : header.keySet()) {
            if (s.equalsIgnoreCase("Content-Type")) {
                // Only the first Content-Type key is checked, ignoring its case. Parameters such as
                // charset are ignored, so "application/json; charset=utf-8" counts as JSON.
                String value = header.get(s);
                return value != null && "application/json".equals(value.split(";")[0].trim());
            }
        }
        return false;
    }

    private static boolean isXmlContentType(Map<String, String> header) {
        for (String s : header.keySet()) {
            if (s.equalsIgnoreCase("Content-Type")) {
                // Unlike the JSON check, the value must match exactly, so "text/xml;
                // charset=utf-8" is not treated as XML.
                return "application/xml".equals(header.get(s)) || "text/xml".equals(header.get(s));
            }
        }
        return false;
    }

    private static String getRequestId(String requestMethod, String url, Map<String, String> header, Map<String, String> params) {
        // A null map becomes "" while an empty map becomes "{}", so the two produce different
        // cache keys.
        String paramsStr = params == null ? "" : params.toString();
        return getRequestId(requestMethod, url, header, paramsStr);
    }

    private static String getRequestId(String requestMethod, String url, Map<String, String> header, String params) {
        // For example, GET to URL "u" with a null header and params {k=v} builds "GETu{k=v}",
        // which is then hashed.
        String requestString = requestMethod + url + (header == null ? "" : header.toString()) + params;
        // Hashing gives a fixed-length key however large the URL, headers or body are.
        return StringUtils.calMD5(requestString);
    }
}
