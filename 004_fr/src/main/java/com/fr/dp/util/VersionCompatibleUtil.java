package com.fr.dp.util;

import com.fr.dp.log.DPLogger;

/**
 * Tells whether the host platform the module runs on already has a feature, by probing for the
 * platform class that brings it; older platforms lack it.
 */
public class VersionCompatibleUtil {

    private static final String UPDATE_PLUGINS_CONFIG_PATH = "com.fr.update.plugins.UpdatePluginsConfigPath";

    private static final String REGISTER_MODULE_FACTORY = "com.fr.decision.webservice.v10.register.module.RegisterModuleFactory";

    private VersionCompatibleUtil() {
    }

    /**
     * Whether the platform takes the config paths of plugin updates.
     */
    public static boolean updatePluginsConfigModuleVersion() {
        return supports(UPDATE_PLUGINS_CONFIG_PATH);
    }

    /**
     * Whether the platform registers product modules with their versions.
     */
    public static boolean decRegisterModuleVersion() {
        return supports(REGISTER_MODULE_FACTORY);
    }

    private static boolean supports(String className) {
        try {
            Class.forName(className, false, VersionCompatibleUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            DPLogger.getLogger().info("platform does not support {}", className);
            return false;
        }
    }
}
