package com.fr.platform.scaffold.provider.config;

/**
 * 目录配置
 */
public interface PlatformScaffoldDirectoryConfigProvider {
}
