/*
 * Exposes one read-only switch saying whether database driver upload is allowed, held in a Conf
 * holder that defaults to true. getInstance fetches the object from ConfigContext on first use and
 * caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 平台系统设置
 */
public class SystemConfig extends DefaultConfiguration {

    private static volatile SystemConfig instance;

    /**
     * 是否允许在平台上传数据库驱动
     */
    private Conf<Boolean> driverUpload = Holders.simple(true);

    public static SystemConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(SystemConfig.class);
        }
        return instance;
    }

    private SystemConfig() {
    }

    public boolean isDriverUpload() {
        return driverUpload.get();
    }
}
