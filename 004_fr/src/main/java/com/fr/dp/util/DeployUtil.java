/*
 * Decides how the plugin is deployed and whether it must stay disabled. A static initialiser fixes
 * IS_INDEPENDENCE once per class load, from an environment variable or else from
 * conf/deploy.properties. fdlDisabled combines that flag with the platform's cluster mode and with
 * a license check. Independent mode always keeps the plugin enabled; otherwise cluster mode or an
 * unsuitable license disables it.
 */
package com.fr.dp.util;

import com.fr.cluster.ClusterBridge;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class DeployUtil {

    private final static String INDEPENDENCE = "independence";

    /**
     * Public and mutable; the static block below sets it, and isIndependence reads it on every
     * call.
     */
    public static boolean IS_INDEPENDENCE = false;

    static {
        try {
            String independence = System.getenv(INDEPENDENCE);
            // Boolean.parseBoolean accepts only "true", in any case, and returns false for null,
            // so a missing variable falls through to the properties file.
            if (Boolean.parseBoolean(independence)) {
                IS_INDEPENDENCE = true;
            } else {
                //要读取conf下的deploy.properties文件，判断是否使用独立调度引擎
                try (InputStream in = Files
                        .newInputStream(Paths.get(String.format("%s%s%s", DPConstants.DP_CONF, File.separator, "deploy.properties")))) {
                    Properties properties = new Properties();
                    properties.load(in);
                    String mode = properties.getProperty("deploy.mode", "");
                    // Requires deploy.mode to equal "independence" exactly and case-sensitively;
                    // an absent key yields "" and therefore false.
                    IS_INDEPENDENCE = StringUtils.equals(INDEPENDENCE, mode);
                }
            }

        } catch (Exception ignore) {
            IS_INDEPENDENCE = false;
        }
    }

    public static boolean isIndependence() {
        return IS_INDEPENDENCE;
    }

    public static boolean isDecisionClusterMode() {
        return ClusterBridge.isClusterMode();
    }

    public static boolean isClusterMode() {
        return isDecisionClusterMode();
    }

    public static boolean fdlDisabled() {
        // For example, with independence false, no cluster and a trial license, the result is
        // !false && (false || !true) = false, so the plugin stays enabled.
        return !isIndependence() && (isDecisionClusterMode() || !suitableLicense(FRCoreContext.getLicense()));
    }

    /**
     * 校验license是否合法
     */
    private static boolean suitableLicense(License license) {
        // A trial license passes without any version check.
        return license.isOnTrial() || suitableLicenseVersion(license);
    }

    /**
     * 校验license版本是否不低于11.0.2
     */
    public static boolean suitableLicenseVersion(License license) {
        // Compares the first three dot-separated parts to 11.0.2 in order, and the first part that
        // differs decides the result.
        int[] VERSIONS = new int[]{11, 0, 2};
        String version = license.getVersion();
        String[] split = version.split("\\.");

        try {
            // For "11.0.1": 11 = 11, 0 = 0, then 1 < 2 returns false. "11.1" returns true at the
            // second part, before a third part is needed, and "11.0.2" finishes the loop and
            // returns true.
            for (int i = 0; i < 3; i++) {
                int splitVersion = Integer.parseInt(split[i]);
                if (splitVersion > VERSIONS[i]) {
                    return true;
                } else if (splitVersion < VERSIONS[i]) {
                    return false;
                }
            }
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Too few parts to decide, such as "11.0", count as unsuitable.
            return false;
        }
    }
}
