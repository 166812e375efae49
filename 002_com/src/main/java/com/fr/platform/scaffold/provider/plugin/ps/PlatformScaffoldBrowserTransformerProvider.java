package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 浏览器信息的转换
 */
public interface PlatformScaffoldBrowserTransformerProvider {
}
