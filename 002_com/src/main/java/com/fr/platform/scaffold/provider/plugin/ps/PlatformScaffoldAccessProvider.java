package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 登录时的身份认证
 */
public interface PlatformScaffoldAccessProvider {

    /**
     * 认证并给出登录的用户名
     *
     * @return 认证通过时登录的用户名, 不通过或不由本认证决定时为空
     */
    String auth(String username, String password, String thirdToken) throws Exception;

    /**
     * @return 是否允许用户以 username 登录
     */
    boolean access(String username, String password, String thirdToken) throws Exception;
}
