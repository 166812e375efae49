/*
 * Holds one switch, whether Nashorn may run scripts, defaulting to false and bound under this
 * class's namespace. getInstance fetches the shared instance from ConfigContext once, using
 * double-checked locking. Reads and writes go through the Conf holder.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 脚本引擎选择: 是否允许使用 Nashorn 执行脚本
 */
public class ScriptEngineSelectorConfig extends DefaultConfiguration {

    private static volatile ScriptEngineSelectorConfig instance;

    @Identifier("nashornAllowed")
    private Conf<Boolean> nashornAllowed = Holders.simple(false);

    public static ScriptEngineSelectorConfig getInstance() {
        if (instance == null) {
            synchronized (ScriptEngineSelectorConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ScriptEngineSelectorConfig.class);
                }
            }
        }
        return instance;
    }

    public boolean isNashornAllowed() {
        return nashornAllowed.get();
    }

    public void setNashornAllowed(boolean allowed) {
        this.nashornAllowed.set(allowed);
    }
}
