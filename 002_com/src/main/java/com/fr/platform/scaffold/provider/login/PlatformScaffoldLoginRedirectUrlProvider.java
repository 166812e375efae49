/*
 * Defines the hook that supplies the address to redirect to after a successful login.
 */
package com.fr.platform.scaffold.provider.login;

/**
 * 登录成功且没有登录前访问的地址时跳转的地址
 */
public interface PlatformScaffoldLoginRedirectUrlProvider {

    String getUrl() throws Exception;
}
