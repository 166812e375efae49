package com.fr.platform.scaffold.provider.service;

/**
 * 修改密码的限制
 */
public interface PlatformScaffoldPasswordChangeLimiterProvider {
}
