package com.fr.platform.scaffold.provider.config;

/**
 * 登录锁定策略
 */
public interface PlatformScaffoldLoginLockConfigProvider {

    /**
     * @return 是否开启密码错误锁定
     */
    boolean isLock();

    /**
     * @return 锁定对象: "ip" 按ip锁定, 其他按用户锁定
     */
    String getLockObject();

    /**
     * @return 达到该次数的连续密码错误后锁定
     */
    int getPasswordErrorTimes();

    /**
     * @return 锁定时长, 分钟
     */
    int getLockingTime();
}
