package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.service.PlatformScaffoldMessageServiceProvider;

/**
 * 未设置消息服务时的默认提供者
 */
public class AbstractPlatformScaffoldMessageService implements PlatformScaffoldMessageServiceProvider {
}
