/*
 * Singleton login lock policy. By default locking is on, by user, after 5 wrong passwords, for 30
 * minutes. getInstance fetches the instance from ConfigContext on first use and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 登录锁定策略: 密码连续输错指定次数后, 按用户或按ip锁定一段时间
 */
public class LoginLockConfig extends DefaultConfiguration {

    /**
     * 按ip锁定
     */
    public static final String LOCK_OBJECT_IP = "ip";

    /**
     * 按用户锁定
     */
    public static final String LOCK_OBJECT_USER = "user";

    /**
     * Filled by getInstance on first use.
     */
    private static volatile LoginLockConfig instance;

    private Conf<Boolean> lock = Holders.simple(true);
    /**
     * Meant to hold one of the two constants above; getLockObject returns the stored string
     * without checking it.
     */
    private Conf<String> lockObject = Holders.simple(LOCK_OBJECT_USER);
    /**
     * Number of wrong passwords in a row before the lock applies.
     */
    private Conf<Integer> passwordErrorTimes = Holders.simple(5);
    /**
     * 锁定时长, 分钟
     */
    private Conf<Integer> lockingTime = Holders.simple(30);

    public static LoginLockConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LoginLockConfig.class);
        }
        return instance;
    }

    private LoginLockConfig() {
    }

    public boolean isLock() {
        return lock.get();
    }

    public String getLockObject() {
        return lockObject.get();
    }

    public int getPasswordErrorTimes() {
        return passwordErrorTimes.get();
    }

    public int getLockingTime() {
        return lockingTime.get();
    }
}
