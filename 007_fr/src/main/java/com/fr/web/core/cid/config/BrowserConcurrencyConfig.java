/*
 * Stores the highest concurrency seen as a configuration value with default 0, read and written
 * through an instance fetched lazily from ConfigContext and then reused.
 */
package com.fr.web.core.cid.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 浏览器并发访问的统计：记录出现过的最高并发数
 */
public class BrowserConcurrencyConfig extends DefaultConfiguration {

    private static volatile BrowserConcurrencyConfig instance = null;

    @Identifier("peakConcurrency")
    private Conf<Integer> peakConcurrency = Holders.simple(0);

    public static BrowserConcurrencyConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(BrowserConcurrencyConfig.class);
        }
        return instance;
    }

    public int getPeakConcurrency() {
        Integer value = peakConcurrency.get();
        // A null held value reads as 0, matching the default.
        return value == null ? 0 : value;
    }

    public void setPeakConcurrency(int value) {
        peakConcurrency.set(value);
    }

}
