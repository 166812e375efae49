package com.fr.platform.scaffold.provider.impl;

import com.fr.platform.scaffold.provider.service.PlatformScaffoldUserRemindServiceProvider;

/**
 * 未设置用户提醒服务时的默认提供者
 */
public class AbstractPlatformScaffoldUserRemindService implements PlatformScaffoldUserRemindServiceProvider {
}
