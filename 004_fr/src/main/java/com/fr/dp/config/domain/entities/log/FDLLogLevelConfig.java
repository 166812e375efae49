/*
 * Persistent configuration that holds a log level as text under the identifier level, with WARN as
 * the default. getInstance caches the instance obtained from ConfigContext. getLevel converts the
 * stored text through LogLevel.getLogLevel on each call, and setLevel stores whatever string it is
 * given without converting it.
 */
package com.fr.dp.config.domain.entities.log;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.monitor.log.message.LogLevel;

public class FDLLogLevelConfig extends DefaultConfiguration {

    @Identifier("level")
    private Conf<String> level = Holders.simple("WARN");

    private static volatile FDLLogLevelConfig fdlLogLevelConfig = null;

    public static FDLLogLevelConfig getInstance() {
        if (fdlLogLevelConfig == null) {
            fdlLogLevelConfig = ConfigContext.getConfigInstance(FDLLogLevelConfig.class);
        }
        return fdlLogLevelConfig;
    }

    public LogLevel getLevel() {
       return LogLevel.getLogLevel(level.get());
    }

    public void setLevel(String level) {
        this.level.set(level);
    }
}
