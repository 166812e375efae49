package com.fr.platform.scaffold.provider.service;

/**
 * 登录控制
 */
public interface PlatformScaffoldLoginControllerProvider {
}
