package com.fr.scheduler.tenant;

import com.fr.stable.StringUtils;
import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;
import com.fr.third.v2.org.quartz.impl.SchedulerNameProvider;

/**
 * 以当前租户id作为调度器名字
 */
public class SchedulerTenantProvider implements SchedulerNameProvider {
    @Override
    public String getSchedulerName() {
        // The scheduler name is the tenant id. With no current tenant, the fixed name
        // "QuartzScheduler" is used.
        Tenant tenant = TenantContext.getCurrent();
        if (tenant == null) {
            return "QuartzScheduler";
        }
        return tenant.getId();
    }

    @Override
    public void setSchedulerName(String schedulerName) {
        // Reverses getSchedulerName: a null, empty or default name clears the thread's tenant,
        // and any other name is taken as a tenant id.
        if(StringUtils.isEmpty(schedulerName) || "QuartzScheduler".equals(schedulerName)){
            ScheduleThreadCurrentTenantProvider.INSTANCE.remove();
        }else {
            Tenant tenant = new Tenant(schedulerName);
            ScheduleThreadCurrentTenantProvider.INSTANCE.set(tenant);
        }

    }
}
