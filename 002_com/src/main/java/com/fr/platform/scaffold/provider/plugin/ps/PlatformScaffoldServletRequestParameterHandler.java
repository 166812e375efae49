package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 请求参数的处理
 */
public interface PlatformScaffoldServletRequestParameterHandler {
}
