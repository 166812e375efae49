/*
 * Holds two on/off feature flags as persisted configuration values, both false by default, reached
 * through one lazily obtained instance that ConfigContext supplies.
 */
package com.fr.dp.config.domain.entities;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class DPFeaturesConfig extends DefaultConfiguration {

    /**
     * Filled on the first getInstance call from ConfigContext, not by the private constructor.
     */
    private static DPFeaturesConfig INSTANCE;
    private final Conf<Boolean> scheduleStrategyEnable = Holders.simple(false);
    private final Conf<Boolean> transactionDBNodeEnable = Holders.simple(false);

    /**
     * Asks ConfigContext only while the cached field is still null; later calls return the cached
     * instance.
     */
    public static DPFeaturesConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(DPFeaturesConfig.class);
        }
        return INSTANCE;
    }

    private DPFeaturesConfig() {
    }

    public boolean isScheduleStrategyEnable() {
        return scheduleStrategyEnable.get();
    }

    public void setScheduleStrategyEnable(boolean enable) {
        this.scheduleStrategyEnable.set(enable);
    }

    public boolean isTransactionDBNodeEnable() {
        return transactionDBNodeEnable.get();
    }

    public void setTransactionDBNodeEnable(boolean enable) {
        this.transactionDBNodeEnable.set(enable);
    }
}
