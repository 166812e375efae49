/*
 * Persistent configuration holding one switch, localPrefer, which defaults to true. getInstance
 * fetches the shared instance from ConfigContext once and keeps it in a static field; reads and
 * writes go through the Conf holder.
 */
package com.fr.cache.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用于配置附件存储的类
 */
public class AttachmentStrategyConfig extends DefaultConfiguration {

    /**
     * Filled lazily by getInstance without locking, so concurrent first calls may each ask
     * ConfigContext for the instance.
     */
    private static AttachmentStrategyConfig config = null;

    public static AttachmentStrategyConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(AttachmentStrategyConfig.class);
        }

        return config;
    }

    /**
     * Holders.simple(true) makes local storage preferred until the setting is changed.
     */
    @Identifier(value = "localPrefer", name = "Dec-Attachment_Strategy_Config_Local_Prefer", description = "Dec-Attachment_Strategy_Config_Local_Prefer_Description")
    private Conf<Boolean> localPrefer = Holders.simple(true);

    public boolean isLocalPrefer() {
        return localPrefer.get().booleanValue();
    }

    public void setLocalPrefer(boolean key) {
        this.localPrefer.set(key);
    }

}
