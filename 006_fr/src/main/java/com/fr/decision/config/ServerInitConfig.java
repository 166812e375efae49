/*
 * Keeps the platform's initialization status as one string, held in a Conf holder that starts
 * empty and is read and written through a getter and a setter. getInstance loads the object from
 * ConfigContext on its first call and caches it for later calls.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 平台的初始化状态: 设置管理员并首次登录后为 success, 需要重新初始化时为 fail
 */
public class ServerInitConfig extends DefaultConfiguration {

    public static final String SUCCESS = "success";

    private static volatile ServerInitConfig instance;

    private Conf<String> serverInitStatus = Holders.simple("");

    public static ServerInitConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ServerInitConfig.class);
        }
        return instance;
    }

    private ServerInitConfig() {
    }

    public String getServerInitStatus() {
        return serverInitStatus.get();
    }

    /**
     * Stores any string as given; nothing here compares it with SUCCESS.
     */
    public void setServerInitStatus(String status) {
        serverInitStatus.set(status);
    }
}
