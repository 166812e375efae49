/*
 * Lets scheduler threads set and clear the current tenant through one shared instance, with set
 * delegating to the inherited add and remove delegating to the parent's remove.
 */
package com.fr.scheduler.tenant;

import com.fr.tenant.Tenant;
import com.fr.tenant.context.provider.impl.AbstractCurrentTenantProvider;

/**
 * 供任务调度线程设置当前租户信息
 */
public class ScheduleThreadCurrentTenantProvider extends AbstractCurrentTenantProvider {

    public final static ScheduleThreadCurrentTenantProvider INSTANCE = new ScheduleThreadCurrentTenantProvider();

    private ScheduleThreadCurrentTenantProvider(){}

    public void set(Tenant tenant) {
        add(tenant);
    }

    @Override
    public void remove() {
        super.remove();
    }
}
