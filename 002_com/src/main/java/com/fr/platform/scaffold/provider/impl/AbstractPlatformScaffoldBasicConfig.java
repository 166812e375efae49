package com.fr.platform.scaffold.provider.impl;

import com.fr.config.impl.PlatformScaffoldBasicConfig;

/**
 * 平台基础配置的默认实现, 读取服务器、安全和授权配置
 */
public class AbstractPlatformScaffoldBasicConfig extends PlatformScaffoldBasicConfig {
}
