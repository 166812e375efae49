package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.service.PlatformScaffoldLoginControllerProvider;

/**
 * 未设置登录控制时的默认提供者
 */
public class AbstractPlatformScaffoldLoginController implements PlatformScaffoldLoginControllerProvider {
}
