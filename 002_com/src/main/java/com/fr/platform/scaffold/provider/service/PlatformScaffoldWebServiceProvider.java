/*
 * Turns platform settings into string-keyed maps for the management pages and applies maps coming
 * back from them. Each getter reads the current config and builds a new HashMap. Each setter puts
 * its writes inside a ConfigUpdate and passes it to PlatformScaffold.updateConfig, so all writes
 * from one call go through that single update. Only keys present in the input map are changed. Two
 * of the setters override targets() to name the config class they write; setSyncRemindConfigMap
 * does not.
 */
package com.fr.platform.scaffold.provider.service;

import com.fr.decision.config.SyncFuseConfig;
import com.fr.decision.config.UserRemindConfig;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldPasswordStrategyConfigProvider;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理页面读写的平台配置, 以键值对的形式给出和接收
 */
public interface PlatformScaffoldWebServiceProvider {

    /**
     * Builds a new map on each call, so a caller can change it without touching the config.
     */
    default Map<String, Object> getLoginConfigMap() {
        PlatformScaffoldLoginConfigProvider config = PlatformScaffold.getLoginConfigProvider();
        Map<String, Object> map = new HashMap<>();
        map.put("loginTimeout", config.getLoginTimeout());
        map.put("refreshTokenTimeout", config.getRefreshTokenTimeout());
        map.put("refreshTokenProtectTime", config.getRefreshTokenProtectTime());
        map.put("singleLogin", config.isSingleLogin());
        // The mode getter is called twice, once for the null check and once for name(). A null
        // mode puts null under the key instead of throwing.
        map.put("singleLoginMode", config.getSingleLoginMode() == null ? null : config.getSingleLoginMode().name());
        map.put("forceRedirectAfterLogin", config.isForceRedirectAfterLogin());
        return map;
    }

    /**
     * Only the two post-change verification switches are exposed; no other password strategy
     * setting appears in this map.
     */
    default Map<String, Object> getPasswordStrategyConfigMap() {
        PlatformScaffoldPasswordStrategyConfigProvider config = PlatformScaffold.getPasswordStrategyConfigProvider();
        Map<String, Object> map = new HashMap<>();
        map.put("emailVerificationAfterChangePassword", config.isEmailVerificationAfterChangePassword());
        map.put("smsVerificationAfterChangePassword", config.isSmsVerificationAfterChangePassword());
        return map;
    }

    /**
     * Reads UserRemindConfig directly through its singleton, while setUserRemindConfigMap writes
     * through the user remind config provider from PlatformScaffold.
     */
    default Map<String, Object> getUserRemindConfigMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("emailRemindAfterAddUser", UserRemindConfig.getInstance().isEmailRemindAfterAddUser());
        map.put("emailRemindAfterResetPassword", UserRemindConfig.getInstance().isEmailRemindAfterResetPassword());
        return map;
    }

    /**
     * 只修改 map 中给出的配置项
     */
    default void setUserRemindConfigMap(final Map<String, Object> map) {
        // The key checks and writes all sit inside run(), which updateConfig invokes. The map is
        // captured by the anonymous class, which is why the parameter is final.
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                // This uses containsKey rather than a null check, so a key that is present with a
                // null value still writes: String.valueOf(null) gives "null", which parseBoolean
                // turns into false.
                if (map.containsKey("emailRemindAfterAddUser")) {
                    // The value is turned into text and then parsed. Boolean true, "true" and
                    // "TRUE" all give true; "yes", 1 or any other value gives false.
                    PlatformScaffold.getUserRemindConfigProvider().setEmailRemindAfterAddUser(Boolean.parseBoolean(String.valueOf(map.get("emailRemindAfterAddUser"))));
                }
                if (map.containsKey("emailRemindAfterResetPassword")) {
                    PlatformScaffold.getUserRemindConfigProvider().setEmailRemindAfterResetPassword(Boolean.parseBoolean(String.valueOf(map.get("emailRemindAfterResetPassword"))));
                }
            }

            @Override
            public Class<?>[] targets() {
                // Names the config class this update writes, which is the same singleton that
                // getUserRemindConfigMap reads.
                return new Class<?>[]{UserRemindConfig.class};
            }
        });
    }

    /**
     * Reads both flags through the sync remind config provider, the same provider that the setter
     * below writes.
     */
    default Map<String, Object> getSyncRemindConfigMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("emailRemind", PlatformScaffold.getSyncRemindConfigProvider().isEmailRemind());
        map.put("smsRemind", PlatformScaffold.getSyncRemindConfigProvider().isSmsRemind());
        return map;
    }

    /**
     * 只修改 map 中给出的配置项
     */
    default void setSyncRemindConfigMap(final Map<String, Object> map) {
        // Unlike the other two setters, this ConfigUpdate does not override targets(), so it uses
        // whatever ConfigUpdate itself supplies for that method.
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                if (map.containsKey("emailRemind")) {
                    PlatformScaffold.getSyncRemindConfigProvider().setEmailRemind(Boolean.parseBoolean(String.valueOf(map.get("emailRemind"))));
                }
                if (map.containsKey("smsRemind")) {
                    PlatformScaffold.getSyncRemindConfigProvider().setSmsRemind(Boolean.parseBoolean(String.valueOf(map.get("smsRemind"))));
                }
            }
        });
    }

    /**
     * map 中 open 为是否开启熔断, limit 为一次同步允许删除的最多用户数
     */
    default void setSyncFuseConfigMap(final Map<String, Object> map) {
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                // open follows the same rule as the remind flags. When the key is present its text
                // is parsed, and anything other than "true" (in any case) gives false.
                if (map.containsKey("open")) {
                    SyncFuseConfig.getInstance().setOpen(Boolean.parseBoolean(String.valueOf(map.get("open"))));
                }
                // limit is applied only when its value is a Number. A string such as "100", or a
                // missing key, leaves the limit unchanged. A fractional value such as 12.7 is cut
                // to 12 by intValue().
                if (map.get("limit") instanceof Number) {
                    SyncFuseConfig.getInstance().setLimit(((Number) map.get("limit")).intValue());
                }
            }

            @Override
            public Class<?>[] targets() {
                return new Class<?>[]{SyncFuseConfig.class};
            }
        });
    }
}
