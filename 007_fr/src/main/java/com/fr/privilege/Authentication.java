package com.fr.privilege;

/**
 * 旧权限体系中的一次认证请求及其结果
 */
public interface Authentication {

    /**
     * @return 认证主体, 一般为用户名
     */
    Object getPrincipal();

    /**
     * @return 凭证, 一般为密码
     */
    Object getCredentials();

    boolean isAuthenticated();

    void setAuthenticated(boolean authenticated);

    /**
     * 认证通过后设置用户的角色
     */
    void setAuthorities(Authority[] authorities);
}
