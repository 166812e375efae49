package com.fr.platform.scaffold.provider.config;

/**
 * 平台的 WebSocket 配置; 具体配置项由实现(如 com.fr.web.WebSocketConfig)给出
 */
public interface PlatformScaffoldWebSocketConfigProvider {
}
