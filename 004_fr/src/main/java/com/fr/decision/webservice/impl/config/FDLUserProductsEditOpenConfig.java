/*
 * Holds one persisted boolean flag, false by default, behind a shared instance that is fetched
 * lazily from ConfigContext. FDLUserProductType reads the flag and writes it inside a
 * configuration update.
 */
package com.fr.decision.webservice.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class FDLUserProductsEditOpenConfig extends DefaultConfiguration {
    /**
     * Cached after the first lookup; volatile makes the assigned reference visible to other
     * threads.
     */
    private volatile static FDLUserProductsEditOpenConfig instance = null;

    public static FDLUserProductsEditOpenConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FDLUserProductsEditOpenConfig.class);
        }
        return instance;
    }

    @Identifier("fdlUserLimitOpen")
    private Conf<Boolean> fdlUserLimitOpen = Holders.simple(false);

    public boolean isFdlUserLimitOpen() {
        return fdlUserLimitOpen.get();
    }

    public void setFdlUserLimitOpen(boolean fdlUserLimitOpen) {
        this.fdlUserLimitOpen.set(fdlUserLimitOpen);
    }
}
