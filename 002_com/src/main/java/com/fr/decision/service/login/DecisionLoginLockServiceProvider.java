/*
 * Declares storage for login lock records, keyed by user, lock object and lock object value, with
 * removal of one record or of all records for a user.
 */
package com.fr.decision.service.login;

import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.system.bean.LoginLockBean;

/**
 * 登录锁定服务: 按用户及锁定对象(ip、设备等)记录密码错误次数与锁定
 */
public interface DecisionLoginLockServiceProvider extends ServiceContextAware {

    /**
     * @return 锁定记录, 没有时为null
     */
    LoginLockBean getLoginLockObject(String userId, String lockObject, String lockObjectValue) throws Exception;

    void addLockObject(LoginLockBean bean) throws Exception;

    void updateLockObject(LoginLockBean bean) throws Exception;

    void unlockObject(String userId, String lockObject, String lockObjectValue) throws Exception;

    /**
     * Removes every record of the user, whatever the lock object.
     */
    void unlockByUserId(String userId) throws Exception;
}
