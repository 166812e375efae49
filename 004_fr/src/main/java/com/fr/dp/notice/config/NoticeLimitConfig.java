/*
 * Stores two persisted notice-limit settings: a check switch that is off by default and an
 * interval that defaults to 10. Callers read and write them through one lazily fetched instance
 * from ConfigContext.
 */
package com.fr.dp.notice.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class NoticeLimitConfig extends DefaultConfiguration {
    private static volatile NoticeLimitConfig noticeLimitConfig = null;

    @Identifier("checkOpened")
    private Conf<Boolean> checkOpened = Holders.simple(false);

    @Identifier("interval")
    private Conf<Long> interval = Holders.simple(10L);

    /**
     * Double-checked locking on the volatile field means ConfigContext is asked for the instance
     * only once, even when several threads arrive while it is still null.
     */
    public static NoticeLimitConfig getInstance() {
        if (noticeLimitConfig == null) {
            synchronized (NoticeLimitConfig.class) {
                if (noticeLimitConfig == null) {
                    noticeLimitConfig = ConfigContext.getConfigInstance(NoticeLimitConfig.class);
                }
            }
        }
        return noticeLimitConfig;
    }

    public boolean getCheckOpened() {
        return checkOpened.get();
    }

    public void setCheckOpened(boolean checkOpened) {
        this.checkOpened.set(checkOpened);
    }

    public long getInterval() {
        Long interval = this.interval.get();
        // A null, zero or negative stored value reads as 10, so a stored -5 is returned as 10
        // while the stored value itself stays unchanged.
        return interval != null && interval > 0 ? interval : 10L;

    }

    public void setInterval(long interval) {
        this.interval.set(interval);

    }

}
