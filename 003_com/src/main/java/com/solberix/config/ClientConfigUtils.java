/*
 * Copies platform system settings and stored user overrides into the ClientConfig property map,
 * and writes single changes to both the persisted configuration and that map. initSpiderProperties
 * runs its body only once per class load. It sets each system value, logs the stored user map and
 * merges that map last, so a user entry overrides any same-key value set before it. persistConfig
 * keeps the persisted store and the in-memory map in step for one key.
 */
package com.solberix.config;

import com.solberix.environment.Environments;
import com.fr.config.ServerPreferenceConfig;
import com.fr.general.log.Log4jConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;

import java.util.Map;

/**
 * 管理 Spark 的默认参数 等
 */
public class ClientConfigUtils {
    /**
     * Captured once when the class loads and used by every later persistConfig call.
     */
    private final static DistributedOptimizationConfig config = DistributedOptimizationConfig.getInstance();
    /**
     * Read and written only inside the synchronized initSpiderProperties; it is set before the
     * work, so a call that fails midway is not retried by later calls.
     */
    private static boolean hasInit = false;

    /**
     * 将参数值写入持久化与内存中
     */
    public static void persistConfig(String key, String value) {
        FineLoggerProvider logger = FineLoggerFactory.getLogger();
        // The previous value is looked up only when info logging is on, the only case in which it
        // is logged.
        String oldValue = logger.isInfoEnabled() ? config.getValue(key) : null;
        updateConf(key, value);
        ClientConfig.INSTANCE.merge(key, value);

        if (logger.isInfoEnabled()) {
            FineLoggerFactory.getLogger().info("[Config]Updated, key: {}, value: {} -> {}", key, oldValue, value);
        }
    }

    private static void updateConf(String key, String value) {
        config.updateConfig(key, value);
    }

    public static void printCurrentConfig(Map<String, String> properties) {
        FineLoggerProvider logger = FineLoggerFactory.getLogger();
        // Logs the entry count and then each key and value at info level, and nothing otherwise.
        if (logger.isInfoEnabled()) {
            logger.info("config: (total: {})", properties.size());
            properties.forEach((key, value) -> logger.info("key: {}, value: {}", key, value));
        }
    }

    public synchronized static void initSpiderProperties() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        // Each value passes through toString in ClientConfig.set, so a null from any of these
        // getters throws NullPointerException.
        ClientConfig.INSTANCE.set(ClientPropertyKey.LOG_LEVEL, Log4jConfig.getInstance().getRootLevel().name());
        ClientConfig.INSTANCE.set(ClientPropertyKey.USE_PIN_YIN_SORT, SystemConfigManager.getSystemConfig().isUseChinesePinyinOrder());
        ClientConfig.INSTANCE.set(ClientPropertyKey.RESTRICTIONS_RESULT_SET_ROW_LIMIT, SystemConfigManager.getSystemConfig().getResultSetRowLimit());
        // Stores the enum ordinal rather than its name, e.g. 0 for the first constant.
        ClientConfig.INSTANCE.set(ClientPropertyKey.FIRST_DAY_OF_WEEK, ServerPreferenceConfig.getInstance().getFirstDayOfWeek().ordinal());
        ClientConfig.INSTANCE.set(ClientPropertyKey.LOCAL_BASE_PATH, Environments.DEFAULT.getBIDataDirectoryPath());
        ClientConfig.INSTANCE.set(ClientPropertyKey.CACHE_ENTRIES, SystemConfigManager.getSystemConfig().getCacheHeap());
        ClientConfig.INSTANCE.set(ClientPropertyKey.CACHE_SMALL_MEM_PERCENT, SystemConfigManager.getSystemConfig().getCacheSmallMemPercent());
        ClientConfig.INSTANCE.set(ClientPropertyKey.CACHE_MIDDLE_MEM_PERCENT, SystemConfigManager.getSystemConfig().getCacheMiddleMemPercent());
        ClientConfig.INSTANCE.set(ClientPropertyKey.CACHE_LARGE_MEM_PERCENT, SystemConfigManager.getSystemConfig().getCacheLargeMemPercent());
        ClientConfig.INSTANCE.set(ClientPropertyKey.CACHE_IDLE_SECONDS, SystemConfigManager.getSystemConfig().getCacheIdleSeconds());
        ClientConfig.INSTANCE.set(ClientPropertyKey.FAST_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR, SystemConfigManager.getSystemConfig().getFastTableLoadDynamicThreadCoreSizeStr());
        ClientConfig.INSTANCE.set(ClientPropertyKey.BASE_TABLE_DYNAMIC_THREAD_CORE_SIZE_STR, SystemConfigManager.getSystemConfig().getBaseTableLoadDynamicThreadCoreSizeStr());
        long tableLoadDataLimit = SystemConfigManager.getSystemConfig().getTableLoadDataLimit();
        ClientConfig.INSTANCE.set(ClientPropertyKey.TABLE_LOAD_DATA_LIMIT, tableLoadDataLimit);
        FineLoggerFactory.getLogger().debug("tableLoadDataLimit: {}", tableLoadDataLimit);
        long renameTimeoutTime = SystemConfigManager.getSystemConfig().getRenameTimeoutTime();
        ClientConfig.INSTANCE.set(ClientPropertyKey.TABLE_RENAME_TIMEOUT_TIME, renameTimeoutTime);
        FineLoggerFactory.getLogger().debug("renameTimeoutTime: {}", renameTimeoutTime);
        ClientConfig.INSTANCE.set(ClientPropertyKey.USE_STD_FUNCTION, SystemConfigManager.getSystemConfig().isUseSTDFunction());
        // The timeout flag and limit are set only for a positive timeout; otherwise those keys
        // keep whatever value the map already held.
        if (SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout() > 0) {
            ClientConfig.INSTANCE.set(ClientPropertyKey.SPIDER_QUERY_TIMEOUT_OPEN, true);
            ClientConfig.INSTANCE.set(ClientPropertyKey.SPIDER_QUERY_TIMEOUT_LIMIT, SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout());
        }

        Map<String, String> userProperties = DistributedOptimizationConfig.getInstance().getPropertiesMap();
        // Only the user map is printed, not the combined properties.
        printCurrentConfig(userProperties);
        // Set before the merge below, so a stored user entry for this key replaces it.
        ClientConfig.INSTANCE.set(ClientPropertyKey.POLARS_RELATION_NODE_DEPTH_LIMIT, String.valueOf(SystemConfigManager.getSystemConfig().getOptimizeSqlMaxComplexity()));
        ClientConfig.INSTANCE.merge(userProperties);
    }


    /**
     * Returns the live ClientConfig map, not a copy.
     */
    public static Map<String, String> getBIUseSpiderProperties() {
        return ClientConfig.INSTANCE.getPROPERTIES();
    }


}
