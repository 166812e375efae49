/*
 * Persisted state server settings read through the config framework. The type's empty default
 * makes the activator use in-memory storage, and the share-mode flag defaults to false.
 */
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 状态服务器配置: 类型(redis, redis_sentinel, redis_cluster, 空为内存)和是否共享
 */
public class StateServerConfig extends DefaultConfiguration {

    private static volatile StateServerConfig instance;

    @Identifier("type")
    private Conf<String> type = Holders.simple("");

    @Identifier("shareMode")
    private Conf<Boolean> shareMode = Holders.simple(false);

    public static StateServerConfig getInstance() {
        // Double-checked locking on a volatile field: the framework instance is fetched once, and
        // the lock is taken only while the field is still null.
        if (instance == null) {
            synchronized (StateServerConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(StateServerConfig.class);
                }
            }
        }
        return instance;
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public boolean isShareMode() {
        return shareMode.get();
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode.set(shareMode);
    }
}
