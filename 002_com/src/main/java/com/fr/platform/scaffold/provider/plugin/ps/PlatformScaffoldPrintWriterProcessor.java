package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 响应输出流的处理
 */
public interface PlatformScaffoldPrintWriterProcessor {
}
