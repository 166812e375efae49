package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PlatformScaffoldDirectoryConfigProvider;

/**
 * 未设置目录配置时的默认提供者
 */
public class AbstractPlatformScaffoldDirectoryConfig implements PlatformScaffoldDirectoryConfigProvider {
}
