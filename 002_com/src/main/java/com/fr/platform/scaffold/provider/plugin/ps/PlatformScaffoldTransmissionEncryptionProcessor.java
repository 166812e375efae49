package com.fr.platform.scaffold.provider.plugin.ps;

/**
 * 插件: 传输加密
 */
public interface PlatformScaffoldTransmissionEncryptionProcessor {
}
