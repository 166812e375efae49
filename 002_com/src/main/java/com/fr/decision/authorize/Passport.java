package com.fr.decision.authorize;

/**
 * 登录认证方式: 校验用户名和密码
 */
public interface Passport {

    /**
     * @return 认证方式标识, 同标识的两个认证方式只在配置上不同
     */
    String markType();

    /**
     * 检查认证方式依赖的外部服务是否可用
     */
    void testConnection() throws Exception;
}
