/*
 * Wraps one open flag as a Bean, with equals, hashCode and clone all based on that single boolean.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 看板加速信息
 */
public class DashboardAccelerationBean implements Bean {
    /**
     * A new instance starts false.
     */
    private boolean open;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean equals(Object obj) {
        return obj instanceof DashboardAccelerationBean && AssistUtils.equals(open, ((DashboardAccelerationBean) obj).open);
    }

    public int hashCode() {
        return AssistUtils.hashCode(open);
    }

    @Override
    public DashboardAccelerationBean clone() {
        DashboardAccelerationBean dashboardAccelerationBean = new DashboardAccelerationBean();
        // A primitive flag, so the clone takes its value directly.
        dashboardAccelerationBean.setOpen(open);
        return dashboardAccelerationBean;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
