/*
 * Base request type holding the URL, method, body, headers and options, filled through chainable
 * setters and read back by subclasses and callers. getHttpHeaders turns the stored header map into
 * a Spring HttpHeaders copy with a fixed User-Agent added. getUri rebuilds the stored URL with its
 * path and query re-encoded as UTF-8. Subclasses supply only getHttpEntity, which decides how the
 * body is packaged. The setters check nothing, so a missing or non-http URL shows up only when
 * getUri runs.
 */
package com.fr.dp.http.request;

import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.utils.HierarchicalUriComponents;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.util.CollectionUtils;
import com.fr.third.springframework.util.LinkedMultiValueMap;
import com.fr.third.springframework.util.MultiValueMap;
import com.fr.third.springframework.web.util.UriComponents;
import com.fr.third.springframework.web.util.UriComponentsBuilder;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractHttpRequest<T> implements HttpRequest<T> {

    /**
     * 请求URL
     */
    private String url;
    /**
     * 请求方式
     *
     * @see HttpMethod
     */
    private HttpMethod method;
    /**
     * 请求体
     */
    private T body;
    /**
     * 请求头
     */
    private Map<String, List<String>> headers;
    /**
     * 请求的一些配置选项
     * 如：忽略ssl校验等
     *
     * @see HttpOptions
     */
    private HttpOptions options;

    @Override
    public HttpHeaders getHttpHeaders() {
        // A new HttpHeaders is built on each call and each value list is copied, so changes to the
        // result never touch the stored map. A null list stays null.
        HttpHeaders headers = new HttpHeaders();
        final Map<String, List<String>> requestHeaders = getHeaders();
        if (requestHeaders != null) {
            for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
                List<String> values = entry.getValue();
                headers.put(entry.getKey(), values == null ? null : new ArrayList<>(values));
            }
        }

        // add appends rather than replaces, so a caller-supplied User-Agent ["X"] ends up as ["X",
        // "Mozilla/5.0"].
        headers.add("User-Agent", "Mozilla/5.0");

        return headers;
    }

    @Override
    public URI getUri() {
        // fromHttpUrl accepts only http or https URLs and throws IllegalArgumentException
        // otherwise. The parsed parts are then put back together with the path and query
        // re-encoded.
        UriComponents url = UriComponentsBuilder.fromHttpUrl(getUrl()).build();
        return URI.create(
            UriComponentsBuilder.newInstance()
                .scheme(url.getScheme())
                .host(url.getHost())
                .port(url.getPort())
                .path(HierarchicalUriComponents.encodeUriComponent(url.getPath(), "UTF-8", HierarchicalUriComponents.Type.PATH))
                .userInfo(url.getUserInfo())
                .fragment(url.getFragment())
                .queryParams(encodeQueryParams(url.getQueryParams()))
                .build().toString());
    }

    private static MultiValueMap<String, String> encodeQueryParams(MultiValueMap<String, String> queryParams) {
        // Insertion order is kept. If two raw keys encode to the same name, the later one's list
        // replaces the earlier one.
        MultiValueMap<String, String> result = new LinkedMultiValueMap<>(queryParams.size());
        queryParams.forEach((key, values) -> {
            String name = HierarchicalUriComponents.encodeUriComponent(key, "UTF-8", HierarchicalUriComponents.Type.QUERY);
            List<String> encodedValues = new ArrayList<>(values.size());
            for (String value : values) {
                // Values are encoded with type QUERY_PARAM while names use QUERY, so each part
                // gets its own component type.
                encodedValues.add(HierarchicalUriComponents.encodeUriComponent(value, "UTF-8", HierarchicalUriComponents.Type.QUERY_PARAM));
            }
            result.put(name, encodedValues);
        });
        return CollectionUtils.unmodifiableMultiValueMap(result);
    }

    public AbstractHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public AbstractHttpRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public AbstractHttpRequest setBody(T body) {
        this.body = body;
        return this;
    }

    public AbstractHttpRequest setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
        return this;
    }

    public AbstractHttpRequest setOptions(HttpOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public T getBody() {
        return body;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public HttpOptions getOptions() {
        return options;
    }

    @Override
    public String toString() {
        // The body is left out, so a stream body is not touched when the request is logged.
        return "DefaultHttpRequest{" +
                "url='" + url + '\'' +
                ", method=" + method +
                ", headers=" + headers +
                ", options=" + options +
                '}';
    }
}
