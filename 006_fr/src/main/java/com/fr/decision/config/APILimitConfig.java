/*
 * Singleton settings that limit interface calls such as verification codes: a minimum interval
 * between two calls for the same object and a daily maximum. getInstance fetches the instance from
 * ConfigContext on first use and caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 验证码等接口的调用限制: 同一对象两次调用的最小间隔和每天的最多次数
 */
public class APILimitConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile APILimitConfig instance;

    /**
     * 同一对象两次调用的最小间隔, 秒
     */
    private Conf<Long> callInterval = Holders.simple(60L);

    /**
     * 同一对象每天最多调用次数
     */
    private Conf<Integer> maxCallCount = Holders.simple(10);

    public static APILimitConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(APILimitConfig.class);
        }
        return instance;
    }

    /**
     * Private, so instances come from ConfigContext through getInstance.
     */
    private APILimitConfig() {
    }

    public long getCallInterval() {
        return callInterval.get();
    }

    /**
     * Daily maximum, 10 by default.
     */
    public int getMaxCallCount() {
        return maxCallCount.get();
    }
}
