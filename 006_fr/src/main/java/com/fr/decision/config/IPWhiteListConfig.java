/*
 * Singleton admin login IP whitelist: a switch that turns the restriction on and the list of
 * allowed entries. getInstance fetches the instance from ConfigContext on first use and caches it.
 * The entries are stored as plain strings; no matching happens here.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 管理员登录的 ip 白名单. 每项可以是单个地址、带 * 通配的 IPv4 地址(如 192.168.1.*)或 IPv4 网段(如 10.0.0.0/8)
 */
public class IPWhiteListConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile IPWhiteListConfig instance;

    /**
     * 是否限制管理员只能从白名单中的地址登录
     */
    private Conf<Boolean> open = Holders.simple(false);

    /**
     * Empty by default.
     */
    private ColConf<Collection<String>> ipList = Holders.collection(new ArrayList<String>(), String.class);

    public static IPWhiteListConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(IPWhiteListConfig.class);
        }
        return instance;
    }

    private IPWhiteListConfig() {
    }

    public boolean isOpen() {
        return open.get();
    }

    /**
     * Returns a new list each time, empty when the holder holds null, so callers may change it
     * without affecting the stored entries.
     */
    public List<String> getIpList() {
        Collection<String> values = ipList.get();
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }
}
