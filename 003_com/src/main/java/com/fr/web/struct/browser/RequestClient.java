package com.fr.web.struct.browser;

/**
 * 请求资源的客户端, 组件可按客户端给出不同的资源
 */
public interface RequestClient {

    /**
     * @return 客户端的 User-Agent
     */
    String getUserAgent();

    /**
     * @return 是否移动端浏览器
     */
    boolean isMobile();
}
