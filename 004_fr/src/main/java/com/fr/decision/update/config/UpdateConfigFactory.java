/*
 * Holds one update-address configuration in a volatile field. get throws IllegalStateException
 * until a non-null value has been set.
 */
package com.fr.decision.update.config;

/**
 * 当前使用的在线更新地址配置
 */
public class UpdateConfigFactory {

    private static volatile AbstractUpdateConfig config;

    private UpdateConfigFactory() {
    }

    /**
     * Passing null clears the value, so get throws again.
     */
    public static void setUpdateConfigInfo(AbstractUpdateConfig updateConfig) {
        config = updateConfig;
    }

    /**
     * @return 设置的配置
     * @throws IllegalStateException 还没有设置
     */
    public static AbstractUpdateConfig get() {
        AbstractUpdateConfig current = config;
        if (current == null) {
            throw new IllegalStateException("update config is not set");
        }
        return current;
    }
}
