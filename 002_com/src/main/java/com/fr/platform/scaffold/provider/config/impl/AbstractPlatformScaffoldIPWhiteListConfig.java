/*
 * Reports whether the IP whitelist is switched on and which addresses it lists. Both values are
 * read from the IPWhiteListConfig singleton on each call, and nothing is cached.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.IPWhiteListConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldIPWhiteListConfigProvider;

import java.util.List;

/**
 * 管理员登录的 ip 白名单, 读取平台配置
 */
public class AbstractPlatformScaffoldIPWhiteListConfig implements PlatformScaffoldIPWhiteListConfigProvider {

    @Override
    public boolean isOpen() {
        return IPWhiteListConfig.getInstance().isOpen();
    }

    @Override
    public List<String> getIpList() {
        return IPWhiteListConfig.getInstance().getIpList();
    }
}
