/*
 * Wires the state service at module start. The configured type is offered to the Redis, Redis
 * Cluster and Redis Sentinel components in that order. The first component that accepts it is
 * initialised and supplies the lock and store. An empty or unrecognised type falls back to
 * in-memory ones.
 */
package com.fr.store.activator;

import com.fr.module.Activator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractStateServiceComponent;
import com.fr.store.StateHubManager;
import com.fr.store.StateServerConfig;
import com.fr.store.fun.impl.RedisClusterStateServiceComponent;
import com.fr.store.fun.impl.RedisSentinelStateServiceComponent;
import com.fr.store.fun.impl.RedisStateServiceComponent;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;

/**
 * 状态服务：按 {@link StateServerConfig} 的类型装配状态存储和锁，类型为空时使用内存
 */
public class StateServiceActivator extends Activator {

    /**
     * Kept so that stop can destroy the same component start initialised; it is null when memory
     * is in use.
     */
    private AbstractStateServiceComponent component;

    @Override
    public void start() {
        String type = StateServerConfig.getInstance().getType();
        component = StringUtils.isEmpty(type) ? null : findComponent(type);
        if (component == null) {
            StateHubManager.setLock(new MemoryLock());
            StateHubManager.setStorage(new MemoryStore());
        } else {
            // init runs before getLock and getStore, so both come from a ready component.
            component.init();
            StateHubManager.setLock(component.getLock());
            StateHubManager.setStorage(component.getStore());
        }
    }

    private static AbstractStateServiceComponent findComponent(String type) {
        AbstractStateServiceComponent[] components = {
                new RedisStateServiceComponent(),
                new RedisClusterStateServiceComponent(),
                new RedisSentinelStateServiceComponent()
        };
        for (AbstractStateServiceComponent each : components) {
            if (each.accept(type)) {
                return each;
            }
        }
        return null;
    }

    @Override
    public void stop() {
        // The storage is cleared before the component is destroyed; the registered lock is left in
        // place.
        StateHubManager.setStorage(null);
        if (component != null) {
            component.destroy();
            component = null;
        }
    }
}
