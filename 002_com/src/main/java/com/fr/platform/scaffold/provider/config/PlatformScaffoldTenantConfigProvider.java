package com.fr.platform.scaffold.provider.config;

/**
 * 租户配置
 */
public interface PlatformScaffoldTenantConfigProvider {
}
