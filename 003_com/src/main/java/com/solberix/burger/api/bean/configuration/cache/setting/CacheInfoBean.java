/*
 * Bundles a GlobalCacheInfoBean with a dashboard-acceleration flag as one Bean. The static create
 * builds it in a single call through the setters. equals, hashCode and clone all cover both
 * fields. On clone the boolean is copied by value, while the nested bean is routed through
 * BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class CacheInfoBean implements Bean {
    private GlobalCacheInfoBean globalCacheInfoBean;
    private boolean dashboardAccelerationOpen;

    /**
     * Takes the arguments as given with no checks, so create(null, true) yields a bean whose
     * global info is null.
     */
    public static CacheInfoBean create(GlobalCacheInfoBean globalCacheInfoBean,
                                       boolean dashboardAccelerationOpen) {
        CacheInfoBean cacheInfoBean = new CacheInfoBean();
        cacheInfoBean.setGlobalCacheInfoBean(globalCacheInfoBean);
        cacheInfoBean.setDashboardAccelerationOpen(dashboardAccelerationOpen);
        return cacheInfoBean;
    }

    public GlobalCacheInfoBean getGlobalCacheInfoBean() {
        return globalCacheInfoBean;
    }

    public void setGlobalCacheInfoBean(GlobalCacheInfoBean globalCacheInfoBean) {
        this.globalCacheInfoBean = globalCacheInfoBean;
    }

    public boolean isDashboardAccelerationOpen() {
        return dashboardAccelerationOpen;
    }

    public void setDashboardAccelerationOpen(boolean dashboardAccelerationOpen) {
        this.dashboardAccelerationOpen = dashboardAccelerationOpen;
    }

    @Override
    public boolean equals(Object obj) {
        // The flag is compared first, and both the flag and the nested bean must match.
        return obj instanceof CacheInfoBean
                && AssistUtils.equals(dashboardAccelerationOpen, ((CacheInfoBean) obj).dashboardAccelerationOpen)
                && AssistUtils.equals(globalCacheInfoBean, ((CacheInfoBean) obj).globalCacheInfoBean);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(globalCacheInfoBean, dashboardAccelerationOpen);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public CacheInfoBean clone() {
        CacheInfoBean cacheInfoBean = new CacheInfoBean();
        // Unlike the boolean, the nested bean goes through BeanCloneUtils.cloneBean rather than
        // plain assignment.
        cacheInfoBean.setGlobalCacheInfoBean(BeanCloneUtils.cloneBean(globalCacheInfoBean));
        cacheInfoBean.setDashboardAccelerationOpen(dashboardAccelerationOpen);
        return cacheInfoBean;
    }
}
