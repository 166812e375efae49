/*
 * Holds a single boolean switch, enableLocal, in the FDL.ssh configuration namespace, read through
 * a lazily fetched shared instance.
 */
package com.fr.dp.component.infrastructure.connect.shell.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 注册Shell远程连接安全配置项
 */
public class SSHConfig extends DefaultConfiguration {

    private static final String CONFIG_NAMESPACE = "FDL.ssh";

    public static SSHConfig sshConfig = null;

    /**
     * Fetches the instance from ConfigContext on the first call and reuses the static field
     * afterwards.
     */
    public static SSHConfig getInstance() {
        if (sshConfig == null) {
            sshConfig = ConfigContext.getConfigInstance(SSHConfig.class);
        }
        return sshConfig;
    }

    @Identifier("enableLocal")
    private final Conf<Boolean> enableLocal = Holders.simple(false);

    /**
     * The cache is invalidated before each read and write so the value reflects the stored
     * configuration rather than a held copy; the default is false.
     */
    public boolean getEnableLocal() {
        enableLocal.invalidateCache();
        return enableLocal.get();
    }

    /**
     * Takes no argument and can only switch the flag on.
     */
    public void setEnableLocal() {
        enableLocal.invalidateCache();
        enableLocal.set(true);
    }

    @Override
    public String getNameSpace() {
        return CONFIG_NAMESPACE;
    }
}
