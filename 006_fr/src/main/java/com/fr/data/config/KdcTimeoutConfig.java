/*
 * Holds the time, in seconds, that the KDC reachability check in KerberosUtils waits for each KDC,
 * as a lazily created configuration singleton.
 */
package com.fr.data.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 检测KDC可达时的超时（秒）
 */
public class KdcTimeoutConfig extends DefaultConfiguration {

    private static volatile KdcTimeoutConfig instance;

    /**
     * Seconds, 3 unless configured; the check treats values below 1 as 1.
     */
    @Identifier("timeout")
    private Conf<Integer> timeout = Holders.simple(3);

    public static KdcTimeoutConfig getInstance() {
        // Double-checked locking on the volatile field creates the instance once, through
        // ConfigContext.
        if (instance == null) {
            synchronized (KdcTimeoutConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(KdcTimeoutConfig.class);
                }
            }
        }
        return instance;
    }

    public int getTimeout() {
        return timeout.get();
    }

    public void setTimeout(int timeout) {
        this.timeout.set(timeout);
    }
}
