/*
 * An immutable holder of a front-end file's content, its resource path and the request it was
 * fetched in, created only through build. build checks nothing, so any of the three may be null.
 */
package com.fr.web.file;

import javax.servlet.http.HttpServletRequest;

/**
 * 一个请求到的前端资源文件：内容、资源路径和所属请求（可能为null）
 */
public class RequestFileSource {

    private final String content;
    private final String path;
    private final HttpServletRequest request;

    private RequestFileSource(String content, String path, HttpServletRequest request) {
        this.content = content;
        this.path = path;
        this.request = request;
    }

    public static RequestFileSource build(String content, String path, HttpServletRequest request) {
        return new RequestFileSource(content, path, request);
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return 所属请求，不在请求线程中时为null
     */
    public HttpServletRequest getRequest() {
        return request;
    }
}
