/*
 * Offers the entry points other code calls for updates: it records the startup mode, checks
 * whether the decision platform has its UpdateConfig class, and delegates registration and pushing
 * to DPUpdateUtil. Before registering, it seeds the stored push version from the installed dp
 * module when none is recorded yet.
 */
package com.fr.dp.update.infrastructure.util;

import com.fr.dp.log.DPLogger;
import com.fr.dp.update.domain.repositories.DPUpdatePushConfig;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

/**
 * 适配，判断当前版本是否支持到 Dec 上走更新
 */
public class DPUpdateUtilAdapter {

    public static boolean IS_SPRINGBOOT_START = false;

    public static void setSpringbootStart(boolean springbootStart) {
        IS_SPRINGBOOT_START = springbootStart;
    }

    public static boolean isDecisionSupport() {
        try {
            // ClassNotFoundException is an Exception, so a missing class is logged at info level
            // and reported as unsupported.
            Class.forName("com.fr.decision.update.config.UpdateConfig");
            return true;
        } catch (Exception e) {
            DPLogger.getLogger().info("decision not support fdl update", e);
            return false;
        }
    }

    public static void registerUpdate() {
        if (StringUtils.isEmpty(DPUpdatePushConfig.getInstance().getVersion())) {
            ProductVersion version = ProductVersionManager.getInstance().getVersionByModuleName("dp");
            // The part after the first dash in the jar time becomes the stored build: "x-123"
            // gives "123". If there is no dash, or no dp version is found, nothing is seeded.
            if (null != version && version.getJarTime().split("-").length > 1) {
                DPUpdateUtil.updateConfig(version.getJarTime().split("-")[1], version.getMinorVersion());
            }
        }
        DPUpdateUtil.registerUpdate();
    }

    public static void fdlUpdatePush() {
        DPUpdateUtil.fdlUpdatePush();
    }
}
