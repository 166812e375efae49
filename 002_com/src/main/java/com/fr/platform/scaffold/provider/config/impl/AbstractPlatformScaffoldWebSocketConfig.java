package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSocketConfigProvider;

/**
 * 未设置 WebSocket 配置时的默认提供者, 不带任何配置项
 */
public class AbstractPlatformScaffoldWebSocketConfig implements PlatformScaffoldWebSocketConfigProvider {
}
