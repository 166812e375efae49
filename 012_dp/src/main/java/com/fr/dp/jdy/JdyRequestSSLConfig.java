/*
 * Holds one persisted boolean, false by default, that JdyRequest reads each time it builds a
 * request to decide whether HTTPS certificate checks are ignored.
 */
package com.fr.dp.jdy;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class JdyRequestSSLConfig extends DefaultConfiguration {
    /**
     * Fetched once from ConfigContext and shared through getInstance.
     */
    private static final JdyRequestSSLConfig INSTANCE = ConfigContext.getConfigInstance(JdyRequestSSLConfig.class);

    @Identifier("ignored")
    private final Conf<Boolean> ignored = Holders.simple(false);

    public static JdyRequestSSLConfig getInstance() {
        return INSTANCE;
    }

    public Boolean ignoredSSL() {
        return ignored.get();
    }

}
