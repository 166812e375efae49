package com.fr.platform.scaffold.provider.config;

/**
 * 登录请求的完整性校验
 */
public interface PlatformScaffoldLoginIntegrityCheckConfigProvider {

    /**
     * @return 是否校验登录请求的完整性
     */
    boolean isCheckEnabled();
}
