/*
 * Records two version strings, the version and the minor version, each held in a Conf holder that
 * starts empty and read or replaced through plain getters and setters. getInstance loads the
 * object from ConfigContext on its first call and caches it in a volatile field for later calls.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 平台在线更新推送记录的版本
 */
public class UpdatePushConfig extends DefaultConfiguration {

    private static volatile UpdatePushConfig instance;

    /**
     * 最近一次推送比较时记录的版本与小版本
     */
    private Conf<String> version = Holders.simple("");
    private Conf<String> minorVersion = Holders.simple("");

    public static UpdatePushConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(UpdatePushConfig.class);
        }
        return instance;
    }

    private UpdatePushConfig() {
    }

    public String getVersion() {
        return version.get();
    }

    /**
     * The two setters are independent, so writing one leaves the other value unchanged.
     */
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
