package com.fr.platform.scaffold.provider.plugin;

/**
 * 插件: 查询条件的解析
 */
public interface PlatformScaffoldQueryConditionParseProvider {
}
