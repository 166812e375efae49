/*
 * Forwards four lock-policy values to the LoginLockConfig singleton, which is fetched on each
 * call: whether locking is on, what is locked, how many wrong passwords trigger it, and how long
 * it lasts. No defaults or range checks are added here.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.LoginLockConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginLockConfigProvider;

/**
 * 登录锁定策略, 读取平台的登录锁定配置
 */
public class AbstractPlatformScaffoldLoginLockConfig implements PlatformScaffoldLoginLockConfigProvider {

    @Override
    public boolean isLock() {
        return LoginLockConfig.getInstance().isLock();
    }

    @Override
    public String getLockObject() {
        return LoginLockConfig.getInstance().getLockObject();
    }

    @Override
    public int getPasswordErrorTimes() {
        return LoginLockConfig.getInstance().getPasswordErrorTimes();
    }

    @Override
    public int getLockingTime() {
        return LoginLockConfig.getInstance().getLockingTime();
    }
}
