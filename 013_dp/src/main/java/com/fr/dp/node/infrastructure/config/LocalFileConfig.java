/*
 * Exposes the boolean setting localfile.temp.enabled, which defaults to false, through an instance
 * fetched lazily from ConfigContext.
 */
package com.fr.dp.node.infrastructure.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class LocalFileConfig extends DefaultConfiguration {

    public static LocalFileConfig localFileConfig = null;

    /**
     * The instance is fetched from ConfigContext on the first call and kept in the public static
     * field, so later calls return whatever that field holds.
     */
    public static LocalFileConfig getInstance() {
        if (localFileConfig == null) {
            localFileConfig = ConfigContext.getConfigInstance(LocalFileConfig.class);
        }
        return localFileConfig;
    }

    @Identifier(value = "localfile.temp.enabled")
    private Conf<Boolean> tempEnabled = Holders.simple(false);


    public boolean getTempEnabled() {
        return tempEnabled.get();
    }
}
