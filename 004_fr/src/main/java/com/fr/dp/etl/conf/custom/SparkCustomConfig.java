/*
 * Exposes one boolean setting, "spark.ui.enabled" with a default of false, through a configuration
 * object. ConfigContext supplies that object on first use, and it is cached in a static field
 * after that.
 */
package com.fr.dp.etl.conf.custom;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class SparkCustomConfig extends DefaultConfiguration {
    private static SparkCustomConfig encryptConfig = null;

    /**
     * The first call fetches the instance from ConfigContext, and later calls return the cached
     * one without asking again.
     */
    public static SparkCustomConfig getInstance() {
        if (encryptConfig == null) {
            encryptConfig = ConfigContext.getConfigInstance(SparkCustomConfig.class);
        }
        return encryptConfig;
    }


    @Identifier("spark.ui.enabled")
    private final Conf<Boolean> sparkUiEnabled = Holders.simple(false);

    public Boolean isSparkUiEnabled() {
        return sparkUiEnabled.get();
    }
}
