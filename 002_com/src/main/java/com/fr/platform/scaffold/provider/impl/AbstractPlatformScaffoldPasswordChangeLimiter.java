package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.service.PlatformScaffoldPasswordChangeLimiterProvider;

/**
 * 未设置修改密码限制时的默认提供者
 */
public class AbstractPlatformScaffoldPasswordChangeLimiter implements PlatformScaffoldPasswordChangeLimiterProvider {
}
