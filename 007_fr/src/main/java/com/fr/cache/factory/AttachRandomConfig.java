/*
 * Configuration entry holding a boolean flag named strategy and an ID length range. Its defaults
 * are true, a maximum of 12 and a minimum of 8. getInstance fetches the instance from
 * ConfigContext on its first call and keeps it in a static field for later calls.
 */
package com.fr.cache.factory;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class AttachRandomConfig extends DefaultConfiguration {
    private static AttachRandomConfig instance;
    private final Conf<Boolean> strategy = Holders.simple(true);
    private final Conf<Integer> lengthMax = Holders.simple(12);
    private final Conf<Integer> lengthMin = Holders.simple(8);

    public static AttachRandomConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(AttachRandomConfig.class);
        }

        return instance;
    }

    public boolean getStrategy() {
        return strategy.get();
    }

    public int getLengthMax() {
        return lengthMax.get();
    }

    public int getLengthMin() {
        return lengthMin.get();
    }
}
