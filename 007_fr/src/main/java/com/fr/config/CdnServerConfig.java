/*
 * CDN settings for static resources: an on/off switch that defaults to off and a path that
 * defaults to empty, each a Conf bound under this class's namespace. getInstance fetches the
 * shared instance from ConfigContext once, using double-checked locking. The getters and setters
 * read and write through the holders.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 静态资源 CDN 配置
 */
public class CdnServerConfig extends DefaultConfiguration {

    private static volatile CdnServerConfig instance;

    @Identifier("turnOn")
    private Conf<Boolean> turnOn = Holders.simple(false);

    @Identifier("path")
    private Conf<String> path = Holders.simple("");

    public static CdnServerConfig getInstance() {
        if (instance == null) {
            synchronized (CdnServerConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(CdnServerConfig.class);
                }
            }
        }
        return instance;
    }

    public boolean getTurnOn() {
        return turnOn.get();
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn.set(turnOn);
    }

    /**
     * @return CDN 地址
     */
    public String getPath() {
        return path.get();
    }

    public void setPath(String path) {
        this.path.set(path);
    }
}
