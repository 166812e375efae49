/*
 * Builds version strings for cloud analytics: one for the report engine, one for the BI module and
 * one for a running cloud analytics plugin. Each getter returns the sentinel "-999999" when its
 * module is not registered or no value can be found. getCloudVersion first tries a callback
 * installed through registerReadCloudVersionMethod and falls back to scanning plugin contexts. The
 * callback lives in one static slot shared by all callers, and unregisterReadCloudVersionMethod
 * empties it.
 */
package com.fr.analysis.version;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.CloudAnalysisModule;
import com.fr.general.GeneralUtils;
import com.fr.general.MethodTransfer;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

import java.util.Iterator;

public class CloudAnalyticsVersionHelper {

    private static final String CLOUD_ANALYTICS_PREFIX = "com.fr.plugin.cloud.analytics";
    private static final String DEFAULT_VALUE = "-999999";

    private static MethodTransfer<String> readCloudVersionMethod = null;

    public static String getFRFullVersion() {
        if (CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.FR)) {
            // Drops the "Build#" marker from the build number, so with version "10.0" and build
            // "Build#123" the result is "v10.0-123".
            return "v" + GeneralUtils.getVersion() + "-" + GeneralUtils.readFullBuildNO().replace("Build#", "");
        }
        return DEFAULT_VALUE;
    }

    public static String getBIFullVersion() {
        if (CloudAnalysisManager.getRegisteredCloudAnalysisModule().contains(CloudAnalysisModule.BI)) {
            ProductVersion version = ProductVersionManager.getInstance().getVersionByModuleName("bi");
            if (version != null) {
                // Uses the BI module's minor version but the general build number; a missing "bi"
                // version falls through to the sentinel.
                return "v" + version.getMinorVersion() + "-" + GeneralUtils.readFullBuildNO().replace("Build#", "");
            }
        }
        return DEFAULT_VALUE;
    }

    public static String getCloudVersion() {
        try {
            // 优先使用已注册的读取方法
            if (readCloudVersionMethod != null) {
                // Any Throwable from the callback is swallowed and the plugin scan is used
                // instead, as it is when no callback is registered.
                return readCloudVersionMethod.call();
            }
        } catch (Throwable e) {
            //ignore this exception
        }
        return getDefaultCloudVersion();
    }

    public static String getDefaultCloudVersion() {
        try {
            Iterator<PluginContext> iterator = PluginManager.getContexts().iterator();
            while (iterator.hasNext()) {
                PluginContext ctx = iterator.next();
                // The first running context whose ID starts with the prefix wins, so the order in
                // which getContexts yields contexts decides which of several matches is reported.
                if (null != ctx
                        && ctx.isRunning()
                        && ctx.getID().startsWith(CLOUD_ANALYTICS_PREFIX)) {

                    return ctx.getID() + "#" + ctx.getVersion();
                }
            }
        } catch (Throwable e) {
            //ignore this exception
        }
        return DEFAULT_VALUE;
    }

    public static void registerReadCloudVersionMethod(MethodTransfer<String> thisReadCloudVersionMethod) {
        // Only the first registration takes effect; later calls are ignored until
        // unregisterReadCloudVersionMethod clears the slot.
        if (CloudAnalyticsVersionHelper.readCloudVersionMethod == null) {
            CloudAnalyticsVersionHelper.readCloudVersionMethod = thisReadCloudVersionMethod;
        }
    }

    public static void unregisterReadCloudVersionMethod() {
        CloudAnalyticsVersionHelper.readCloudVersionMethod = null;
    }
}
