/*
 * Holds the user-sync fuse settings: an on/off flag defaulting to false and a deletion limit
 * defaulting to 100, each in a Conf holder with a getter and a setter. getInstance fetches the
 * object from ConfigContext once and caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用户同步熔断: 一次同步删除的用户过多时中止同步
 */
public class SyncFuseConfig extends DefaultConfiguration {

    private static volatile SyncFuseConfig instance;

    /**
     * 是否开启同步熔断
     */
    private Conf<Boolean> open = Holders.simple(false);

    /**
     * 一次同步允许删除的最多用户数
     */
    private Conf<Integer> limit = Holders.simple(100);

    public static SyncFuseConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(SyncFuseConfig.class);
        }
        return instance;
    }

    private SyncFuseConfig() {
    }

    public boolean isOpen() {
        return open.get();
    }

    public void setOpen(boolean open) {
        this.open.set(open);
    }

    public int getLimit() {
        return limit.get();
    }

    /**
     * There is no range check, so zero or negative limits are stored as given.
     */
    public void setLimit(int limit) {
        this.limit.set(limit);
    }
}
