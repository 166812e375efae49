/*
 * Address to return to after login, with its HTTP method and parameters.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import java.util.Map;

/**
 * 登录后跳回的原始地址及请求方式和参数
 */
public class OriginUrlResponseBean {

    private String originUrl;
    private RequestMethod method;
    /**
     * Stored and returned as the same map, not copied.
     */
    private Map<String, String> parameters;

    public OriginUrlResponseBean() {
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * Sets only the address; method and parameters stay null.
     */
    public OriginUrlResponseBean(String originUrl) {
        this.originUrl = originUrl;
    }
}
