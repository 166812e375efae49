package com.fr.platform.scaffold.provider.config;

import java.util.List;

/**
 * 管理员登录的 ip 白名单
 */
public interface PlatformScaffoldIPWhiteListConfigProvider {

    /**
     * @return 是否限制管理员只能从白名单中的地址登录
     */
    boolean isOpen();

    /**
     * @return 白名单: 单个地址、带 * 通配的 IPv4 地址或 IPv4 网段
     */
    List<String> getIpList();
}
