/*
 * Stores a jar version number and version string, together with the pair they replaced, through
 * the platform configuration framework, with the shared instance obtained from ConfigContext.
 * update runs one configuration transaction that first copies the current pair into the
 * last-version fields and then writes the new pair, so after each call the previous values stay
 * readable. The check flag is only read here.
 */
package com.solberix.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class BIJarVersionConfig extends DefaultConfiguration {
    public static BIJarVersionConfig getInstance() {
        return ConfigContext.getConfigInstance(BIJarVersionConfig.class);
    }

    /**
     * Until the first update, version and lastVersion read 0 and both version strings read empty.
     */
    @Identifier("version")
    private Conf<Long> version = Holders.simple(0L);
    @Identifier("check")
    private Conf<Boolean> check = Holders.simple(true);
    @Identifier("minorVersion")
    private Conf<String> minorVersion = Holders.simple("");
    @Identifier("lastMinorVersion")
    private Conf<String> lastMinorVersion = Holders.simple("");
    @Identifier("lastVersion")
    private Conf<Long> lastVersion = Holders.simple(0L);

    public long getVersion() {
        return version.get();
    }

    public boolean getCheck() {
        return check.get();
    }

    public String getMinorVersion() {
        return minorVersion.get();
    }

    public String getLastMinorVersion() {
        return lastMinorVersion.get();
    }

    public long getLastVersion() {
        return lastVersion.get();
    }

    public boolean update(final long ver, final String versionString) {
        return Configurations.update(new Worker() {
            @Override
            public void run() {
                // The copies must come before the writes below; in the reverse order the last
                // fields would receive the new values.
                BIJarVersionConfig.this.lastVersion.set(version.get());
                BIJarVersionConfig.this.lastMinorVersion.set(minorVersion.get());
                BIJarVersionConfig.this.version.set(ver);
                BIJarVersionConfig.this.minorVersion.set(versionString);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{BIJarVersionConfig.class};
            }
        });
    }
}
