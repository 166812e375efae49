package com.fr.tenant.context.provider.impl;

import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 以线程变量保存当前租户，创建时登记到 {@link TenantContext}
 */
public abstract class AbstractCurrentTenantProvider {

    private final ThreadLocal<Deque<Tenant>> current = new ThreadLocal<Deque<Tenant>>();

    protected AbstractCurrentTenantProvider() {
        TenantContext.registerProvider(this);
    }

    /**
     * @return 当前线程的租户，没有时为null
     */
    public Tenant get() {
        Deque<Tenant> deque = current.get();
        return deque == null ? null : deque.peek();
    }

    /**
     * 设置当前线程的租户，之前的租户在 {@link #remove()} 后恢复
     */
    protected void add(Tenant tenant) {
        Deque<Tenant> deque = current.get();
        if (deque == null) {
            deque = new ArrayDeque<Tenant>();
            current.set(deque);
        }
        deque.push(tenant);
    }

    /**
     * 移除当前线程最近设置的租户
     */
    public void remove() {
        Deque<Tenant> deque = current.get();
        if (deque != null) {
            deque.poll();
            if (deque.isEmpty()) {
                current.remove();
            }
        }
    }
}
