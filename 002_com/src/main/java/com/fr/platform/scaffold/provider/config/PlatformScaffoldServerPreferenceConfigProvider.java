package com.fr.platform.scaffold.provider.config;

/**
 * 服务器偏好配置
 */
public interface PlatformScaffoldServerPreferenceConfigProvider {
}
