/*
 * Holds cluster settings through the configuration framework. Each field is a Conf holder keyed by
 * its Identifier name, and every getter and setter reads or writes through that holder.
 * getInstance fetches the instance from ConfigContext on first use and caches it in a volatile
 * field.
 */
package com.fr.cluster.engine.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 集群配置文件。
 */
public class FineClusterExtraConfig extends DefaultConfiguration {
    private static volatile FineClusterExtraConfig instance = null;

    /**
     * 集群Http端口。
     */
    @Identifier("httpPort")
    private Conf<Integer> httpPort = Holders.simple(58312);

    /**
     * 端口是否在初始化时绑定。
     */
    @Identifier("serverPortBindOnInit")
    private Conf<Boolean> serverPortBindOnInit = Holders.simple(true);

    /**
     * 合并所有JChannel的超时时间。
     */
    @Identifier("mergeAllChannelTimeout")
    private Conf<Integer> mergeAllChannelTimeout = Holders.simple( 5 * 1000 * 60);

    /**
     * The lookup runs only while the cached field is null; later calls return the cached instance.
     */
    public static FineClusterExtraConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FineClusterExtraConfig.class);
        }

        return instance;
    }

    public int getHttpPort() {
        return this.httpPort.get();
    }

    public void setHttpPort(int httpPort) {
        this.httpPort.set(httpPort);
    }

    public boolean isServerPortBindOnInit() {
        return serverPortBindOnInit.get();
    }

    public void setServerPortBindOnInit(boolean serverPortBindOnInit) {
        this.serverPortBindOnInit.set(serverPortBindOnInit);
    }

    /**
     * The default set above is 5 * 1000 * 60 = 300000.
     */
    public int getMergeAllChannelTimeout() {
        return mergeAllChannelTimeout.get();
    }

    public void setMergeAllChannelTimeout(int timeout) {
        mergeAllChannelTimeout.set(timeout);
    }
}
