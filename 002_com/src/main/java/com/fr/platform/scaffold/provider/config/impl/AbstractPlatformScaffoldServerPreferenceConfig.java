package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PlatformScaffoldServerPreferenceConfigProvider;

/**
 * 未设置服务器偏好配置时的默认提供者
 */
public class AbstractPlatformScaffoldServerPreferenceConfig implements PlatformScaffoldServerPreferenceConfigProvider {
}
