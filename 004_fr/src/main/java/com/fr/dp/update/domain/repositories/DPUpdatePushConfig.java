/*
 * Stores the last pushed build (version) and minor version as configuration entries, both
 * defaulting to empty strings. The instance is fetched lazily from ConfigContext. Writes go
 * through the Conf holders, and DPUpdateUtil.updateConfig wraps them in a Configurations.update
 * transaction.
 */
package com.fr.dp.update.domain.repositories;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 在线更新 push 功能相关的版本配置
 *
 */
public class DPUpdatePushConfig extends DefaultConfiguration {
    private static volatile DPUpdatePushConfig instance;

    /**
     * While this is empty, DPUpdateUtilAdapter.registerUpdate seeds it from the installed dp jar.
     */
    private Conf<String> version = Holders.simple("");
    private Conf<String> minorVersion = Holders.simple("");

    public static DPUpdatePushConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(DPUpdatePushConfig.class);
        }
        return instance;
    }

    private DPUpdatePushConfig() {
    }

    public String getVersion() {
        return version.get();
    }

    public void setVersion(String version) {
        this.version.set(version);
    }

    public String getMinorVersion() {
        return minorVersion.get();
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion.set(minorVersion);
    }
}
