package com.fr.platform.scaffold.provider.service;

/**
 * 用户提醒服务
 */
public interface PlatformScaffoldUserRemindServiceProvider {
}
