package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 系统管理中的选项
 */
public interface PlatformScaffoldSystemOptionProvider {
}
