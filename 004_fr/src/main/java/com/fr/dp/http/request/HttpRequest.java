package com.fr.dp.http.request;

import com.fr.dp.http.options.HttpOptions;
import com.fr.third.springframework.http.HttpEntity;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * HttpRequest 数据
 */
public interface HttpRequest<T> {

    /**
     * request url
     */
    String getUrl();

    /**
     * request method
     *
     * @see HttpMethod
     */
    HttpMethod getMethod();

    /**
     * body data
     */
    T getBody();

    /**
     * request headers
     */
    Map<String, List<String>> getHeaders();

    /**
     * request options
     * <p>
     * 网络请求一些额外配置
     *
     * @see HttpOptions
     */
    HttpOptions getOptions();

    /**
     * 转换成spring需要的请求参数对象
     */
    HttpEntity getHttpEntity();

    /**
     * 转换成uri
     */
    URI getUri();

    /**
     * 获取请求头
     */
    HttpHeaders getHttpHeaders();
}
