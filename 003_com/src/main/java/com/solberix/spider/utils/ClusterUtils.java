/*
 * Decides cluster mode through a replaceable Boolean supplier. By default it answers false when
 * the system config closes the spider cluster, and otherwise returns the web cluster flag;
 * register replaces that supplier for every later call.
 */
package com.solberix.spider.utils;

import com.solberix.config.SystemConfigManager;
import com.fr.cluster.ClusterBridge;

import java.util.function.Supplier;

public class ClusterUtils {
    private static Supplier<Boolean> supplier = ClusterUtils::defaultSpiderCluster;

    public static boolean isSpiderCluster() {
        return supplier.get();
    }

    public static void register(Supplier<Boolean> supplier) {
        ClusterUtils.supplier = supplier;
    }

    private static boolean defaultSpiderCluster() {
        if (SystemConfigManager.getSystemConfig().getCloseSpiderCluster()) {
            return false;
        }
        return isWebCluster();
    }

    private static boolean isWebCluster() {
        return ClusterBridge.isClusterMode();
    }
}
