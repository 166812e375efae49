/*
 * Holds the on/off switch for the Python feature as one boolean setting that defaults to false,
 * reached through a lazily fetched configuration instance.
 */
package com.fr.dp.datasource.di.python.exec.conf;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class PythonConfig extends DefaultConfiguration {
    public static PythonConfig pythonConfig = null;

    /**
     * The first call asks ConfigContext for the instance and caches it in the static field. Later
     * calls return that cached object.
     */
    public static PythonConfig getInstance() {
        if (pythonConfig == null) {
            pythonConfig = ConfigContext.getConfigInstance(PythonConfig.class);
        }
        return pythonConfig;
    }

    @Identifier("enable")
    private final Conf<Boolean> enable = Holders.simple(false);

    public boolean getEnable() {
        return enable.get();
    }
}
