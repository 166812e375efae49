package com.fr.decision.service.login.impl;

import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.service.login.DecisionLoginLockServiceProvider;
import com.fr.decision.system.bean.LoginLockBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 平台的登录锁定服务: 锁定记录按用户、锁定对象及其值保存在本节点
 */
public class DecisionLoginLockServiceProviderImpl implements DecisionLoginLockServiceProvider {

    private static final String SEPARATOR = "\u0000";

    private final Map<String, LoginLockBean> locks = new ConcurrentHashMap<>();

    private ServiceContext serviceContext;

    @Override
    public void setServiceContext(@NotNull ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    @NotNull
    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return new ArrayList<>();
    }

    @Override
    public LoginLockBean getLoginLockObject(String userId, String lockObject, String lockObjectValue) {
        return locks.get(key(userId, lockObject, lockObjectValue));
    }

    @Override
    public void addLockObject(LoginLockBean bean) {
        locks.put(key(bean.getUserId(), bean.getLockObject(), bean.getLockObjectValue()), bean);
    }

    @Override
    public void updateLockObject(LoginLockBean bean) {
        locks.put(key(bean.getUserId(), bean.getLockObject(), bean.getLockObjectValue()), bean);
    }

    @Override
    public void unlockObject(String userId, String lockObject, String lockObjectValue) {
        locks.remove(key(userId, lockObject, lockObjectValue));
    }

    @Override
    public void unlockByUserId(String userId) {
        locks.values().removeIf(bean -> userId != null && userId.equals(bean.getUserId()));
    }

    private static String key(String userId, String lockObject, String lockObjectValue) {
        return userId + SEPARATOR + lockObject + SEPARATOR + lockObjectValue;
    }
}
