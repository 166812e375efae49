/*
 * Holds persisted strategy configuration through the config framework: one global StrategyConfig,
 * enabled by default, and a deprecated map of per-unit configs keyed by duid. The instance is
 * looked up from ConfigContext on the first getInstance call and kept in a volatile field.
 */
package com.fr.esd.core.strategy.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.HashMap;
import java.util.Map;

public class StrategyConfigStore extends DefaultConfiguration {

    /**
     * Built once at class load from StrategyConfig.createDefault with enable switched on; it
     * serves as the default of the globalConfig holder.
     */
    private static final StrategyConfig DEFAULT_GLOBAL_CONFIG;

    static {
        // 默认开启全局配置
        DEFAULT_GLOBAL_CONFIG = StrategyConfig.createDefault();
        DEFAULT_GLOBAL_CONFIG.setEnable(true);
    }

    private static volatile StrategyConfigStore instance;

    @Deprecated
    @Identifier("strategyConfigs")
    private final ObjectMapConf<Map<String, StrategyConfig>> strategyConfigs = Holders.objMap(new HashMap<String, StrategyConfig>(), String.class, StrategyConfig.class);

    @Identifier("globalConfig")
    private final Conf<StrategyConfig> globalConfig = Holders.obj(DEFAULT_GLOBAL_CONFIG, StrategyConfig.class);

    public static StrategyConfigStore getInstance() {
        if (null == instance) {
            instance = ConfigContext.getConfigInstance(StrategyConfigStore.class);
        }

        return instance;
    }

    @Deprecated
    public StrategyConfig getStrategyConfig(String duid) {
        // The holder returns an untyped element, hence the cast; a duid with no entry yields
        // whatever the holder gives for a missing key.
        return (StrategyConfig) strategyConfigs.get(duid);
    }

    public StrategyConfig getGlobalConfig() {
        return globalConfig.get();
    }

    public void setGlobalConfig(StrategyConfig strategyConfig) {
        globalConfig.set(strategyConfig);
    }

    @Deprecated
    public void removeStrategy(String duid) {
        strategyConfigs.remove(duid);
    }

    @Deprecated
    public void addStrategyConfig(String duid, StrategyConfig config) {
        strategyConfigs.put(duid, config);
    }

    @Deprecated
    public Map<String, StrategyConfig> getAllStrategyConfigs() {
        return strategyConfigs.get();
    }

    @Deprecated
    public void clearStrategyConfigs() {
        strategyConfigs.clear();
    }
}
