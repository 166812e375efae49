package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.service.PlatformScaffoldSystemContextProvider;

/**
 * 未设置系统上下文时的默认提供者
 */
public class AbstractPlatformScaffoldSystemContext implements PlatformScaffoldSystemContextProvider {
}
