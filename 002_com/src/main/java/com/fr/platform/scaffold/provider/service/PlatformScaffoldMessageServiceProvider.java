package com.fr.platform.scaffold.provider.service;

/**
 * 消息服务
 */
public interface PlatformScaffoldMessageServiceProvider {
}
