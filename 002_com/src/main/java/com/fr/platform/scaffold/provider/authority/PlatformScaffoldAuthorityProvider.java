package com.fr.platform.scaffold.provider.authority;

/**
 * 权限判断的扩展
 */
public interface PlatformScaffoldAuthorityProvider {
}
