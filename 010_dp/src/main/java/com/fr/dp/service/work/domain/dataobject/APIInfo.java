/*
 * Holds the request-facing description of a published data API: method, path, content type,
 * description, creator, timeout and creation time. The six-argument constructor normalises the
 * content type. ofDefault builds a blank POST template instead. DataServiceWorkDO and
 * DataServiceWorkDAO copy these fields one by one into and out of stored rows.
 */
package com.fr.dp.service.work.domain.dataobject;

import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.http.entity.ContentType;

/**
 * API实例信息值对象
 *
 */
public class APIInfo {

    /**
     * Resolves to Apache HttpCore's JSON MIME type, application/json. It is the fallback content
     * type for non-GET requests that arrive with an empty one.
     */
    public static final String DEFAULT_CONTENT_TYPE = ContentType.APPLICATION_JSON.getMimeType();

    // 请求方法
    protected String requestMethod;

    // 请求路径
    protected String requestPath;

    // 请求内容类型
    protected String requestContentType;

    // 描述信息
    protected String description;

    // 创建人
    protected String creator;

    // 超时时间
    protected long timeout;

    // 创建时间
    protected long createTime;

    public APIInfo() {
    }

    public APIInfo(String requestMethod, String requestPath, String requestContentType, String description, String creator, Long timeout) {
        this.requestMethod = requestMethod;
        this.requestPath = requestPath;
        // The method comparison ignores case. Any GET gets an empty content type whatever was
        // passed. Other methods fall back to the default only when the given value is empty.
        // Example: ("get", ..., "text/xml") stores "", ("POST", ..., "") stores application/json,
        // and ("PUT", ..., "text/xml") keeps text/xml.
        this.requestContentType = "GET".equalsIgnoreCase(requestMethod) ? "" : StringUtils.isEmpty(requestContentType) ? DEFAULT_CONTENT_TYPE : requestContentType;
        this.description = description;
        this.creator = creator;
        // timeout is a Long unboxed into the long field, so a null argument throws
        // NullPointerException here.
        this.timeout = timeout;
    }


    /**
     * Builds a template with timeout 10000, empty path and description, and method POST. It does
     * not go through the normalising constructor, so content type and creator stay null and
     * createTime stays 0.
     */
    public static APIInfo ofDefault() {
        APIInfo apiInfo = new APIInfo();
        apiInfo.setTimeout(10000L);
        apiInfo.setRequestPath("");
        apiInfo.setDescription("");
        apiInfo.setRequestMethod("POST");
        return apiInfo;
    }


    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public String getDescription() {
        return description;
    }

    public String getCreator() {
        return creator;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
