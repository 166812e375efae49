package com.fr.tenant.context;

import com.fr.tenant.Tenant;
import com.fr.tenant.context.provider.impl.AbstractCurrentTenantProvider;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前租户：依次询问已登记的提供者，都没有时为默认租户
 */
public class TenantContext {

    private static final Tenant DEFAULT = new Tenant(Tenant.DEFAULT_ID);

    private static final List<AbstractCurrentTenantProvider> PROVIDERS = new CopyOnWriteArrayList<AbstractCurrentTenantProvider>();

    /**
     * 隔离工作中的线程
     */
    private static final ThreadLocal<Tenant> ISOLATED = new ThreadLocal<Tenant>();

    private TenantContext() {
    }

    public static void registerProvider(AbstractCurrentTenantProvider provider) {
        PROVIDERS.add(provider);
    }

    public static Tenant getCurrent() {
        Tenant isolated = ISOLATED.get();
        if (isolated != null) {
            return isolated;
        }
        for (AbstractCurrentTenantProvider provider : PROVIDERS) {
            Tenant tenant = provider.get();
            if (tenant != null) {
                return tenant;
            }
        }
        return DEFAULT;
    }

    /**
     * @return 当前租户
     * @throws IllegalStateException 没有当前租户时
     */
    public static Tenant getCurrentWithException() {
        Tenant tenant = getCurrent();
        if (tenant == null || tenant.getId() == null) {
            throw new IllegalStateException("No current tenant.");
        }
        return tenant;
    }

    /**
     * 固定在当前租户下执行工作，期间线程上其他租户设置不生效
     */
    public static <T> T doIsolatedResultWork(Callable<T> work) throws Exception {
        return doIsolatedResultWork(work, null);
    }

    /**
     * 固定在给定租户下执行工作，租户为空时为当前租户
     */
    public static <T> T doIsolatedResultWork(Callable<T> work, String tenantId) throws Exception {
        Tenant previous = ISOLATED.get();
        ISOLATED.set(tenantId == null || tenantId.isEmpty() ? getCurrent() : new Tenant(tenantId));
        try {
            return work.call();
        } finally {
            if (previous == null) {
                ISOLATED.remove();
            } else {
                ISOLATED.set(previous);
            }
        }
    }
}
