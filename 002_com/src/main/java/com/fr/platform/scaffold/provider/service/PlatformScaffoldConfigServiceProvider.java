package com.fr.platform.scaffold.provider.service;

/**
 * 配置服务
 */
public interface PlatformScaffoldConfigServiceProvider {
}
