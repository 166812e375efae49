package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PlatformScaffoldTenantConfigProvider;

/**
 * 未设置租户配置时的默认提供者
 */
public class AbstractPlatformScaffoldTenantConfig implements PlatformScaffoldTenantConfigProvider {
}
