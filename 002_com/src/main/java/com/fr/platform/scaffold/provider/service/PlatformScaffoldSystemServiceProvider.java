package com.fr.platform.scaffold.provider.service;

import java.util.Set;

/**
 * 系统服务
 */
public interface PlatformScaffoldSystemServiceProvider {

    /**
     * @return 当前在线用户的用户名; 每次返回新的集合, 可以修改
     */
    Set<String> getSystemOnlineUserNames();
}
