/*
 * Loads cache settings for database results from a properties file once per process and exposes
 * them through getters. The file is taken from the path in the fine_ehcache_db_config_path system
 * property if that yields bytes, and otherwise from config/ehcache.db.properties in the workspace.
 * Each key is parsed by a typed ValueReader through readValue, which falls back to the field's
 * default when the key is absent or unparsable. When the persistence type is NONE, the disk path
 * and disk size are blanked instead of read.
 */
package com.fr.cache.db;

import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton reached only through getInstance, and every getInstance call makes sure the file has
 * been loaded first.
 */
public class DefaultDBCacheConfig {

    /**
     * readValue picks the first format when the file supplied the key and the second when the
     * default was used.
     */
    private static final String CUSTOM_LOG_FORMAT = "Load custom property {}#{}={}";
    private static final String DEFAULT_LOG_FORMAT = "Load default property {}#{}={}";

    /**
     * Read from the workspace "config" directory, and also named in every log line.
     */
    private static final String CONFIG_FILE = "ehcache.db.properties";

    /**
     * The system property holds a file path that overrides the workspace file; if it names a
     * missing or unreadable file, the workspace copy is used.
     */
    private static final String PROPERTY_VM_KEY = "fine_ehcache_db_config_path";

    private static final String DISABLE_CACHE = "disableCache";
    private static final String ETERNAL_KEY = "eternal";
    private static final String TIME_TO_IDLE_SECOND = "timeToIdleSecond";
    private static final String TIME_TO_LIVE_SECOND = "timeToLiveSecond";
    private static final String MEMORY_STORE_EVICTION_POLICY = "memoryStoreEvictionPolicy";

    private static final String DISK_EXPIRY_THREAD_INTERVAL_SECOND = "diskExpiryThreadIntervalSeconds";
    private static final String PERSISTENCE_TYPE = "persistenceType";

    private static final String PERSISTENCE_SYNCHRONOUS_WRITES = "persistenceSynchronousWrites";

    private static final String RECYCLE_CACHE_MEMORY_INTERVAL = "recycleCacheMemoryInterval";
    private static final String REPORT_CACHE_STATUS_INTERVAL = "reportCacheStatusInterval";

    private static final String MAX_BYTES_LOCAL_HEAP = "maxBytesLocalHeap";
    private static final String MAX_BYTES_LOCAL_DISK = "maxBytesLocalDisk";
    private static final String DISK_STORE_PATH = "diskStore";
    private static final String MAX_DEPTH = "maxDepth";

    /**
     * These defaults serve both as field initialisers and as readValue fallbacks, so a missing
     * file and a missing key give the same values.
     */
    private static final String DEFAULT_MEMORY_STORE_EVICTION_POLICY = "LRU";
    private static final String DEFAULT_PERSISTENCE_TYPE = "NONE";
    private static final String DEFAULT_MAX_BYTES_LOCAL_HEAP = "256M";
    private static final String DEFAULT_MAX_BYTES_LOCAL_DISK = "10G";
    private static final int DEFAULT_MAX_DEPTH = 1000;

    /**
     * Set before any I/O, so a failed or empty load is never retried and the fields keep their
     * initial values.
     */
    private volatile boolean configLoaded = false;
    private boolean disableCache = false;

    private boolean eternal = false;

    private int timeToIdleSecond = 120;

    private int timeToLiveSecond = 120;

    private String memoryStoreEvictionPolicy = DEFAULT_MEMORY_STORE_EVICTION_POLICY;

    private long diskExpiryThreadIntervalSeconds = 120;

    private String persistenceType = DEFAULT_PERSISTENCE_TYPE;

    private boolean persistenceSynchronousWrites = false;

    private int recycleCacheMemoryInterval = 0;

    private int reportCacheStatusInterval = 0;

    private String maxBytesLocalHeap = DEFAULT_MAX_BYTES_LOCAL_HEAP;

    private String maxBytesLocalDisk = DEFAULT_MAX_BYTES_LOCAL_DISK;

    /**
     * Stays null when no file content is found at all, but becomes "" when the file sets
     * persistenceType to NONE.
     */
    private String diskStorePath;

    private int maxDepth = DEFAULT_MAX_DEPTH;

    /**
     * Boolean.parseBoolean never throws, so any text other than "true" in any case reads as false
     * rather than as the default.
     */
    private static final ValueReader<Boolean> BOOLEAN_READER = new ValueReader<Boolean>() {
        @Override
        public Boolean readVal(String value) throws IllegalArgumentException {
            return Boolean.parseBoolean(value);
        }
    };

    private static final ValueReader<String> STRING_READER = new ValueReader<String>() {
        @Override
        public String readVal(String value) throws IllegalArgumentException {
            return value;
        }
    };

    private static final ValueReader<Long> LONG_READER = new ValueReader<Long>() {
        @Override
        public Long readVal(String value) throws IllegalArgumentException {
            // A bad number throws NumberFormatException, which is an IllegalArgumentException, so
            // readValue catches it and uses the default.
            return Long.parseLong(value);
        }
    };

    private static final ValueReader<Integer> INT_READER = new ValueReader<Integer>() {
        @Override
        public Integer readVal(String value) throws IllegalArgumentException {
            return Integer.parseInt(value);
        }
    };

    /**
     * The holder creates the instance on first use, and checkConfig is synchronized, so threads
     * making the first call wait for loading to finish.
     */
    public static DefaultDBCacheConfig getInstance() {
        InstanceHolder.instance.checkConfig();
        return InstanceHolder.instance;
    }

    private DefaultDBCacheConfig() {


    }

    public boolean isDisableCache() {
        return disableCache;
    }

    public boolean isEternal() {
        return eternal;
    }

    public int getTimeToIdleSecond() {
        return timeToIdleSecond;
    }

    public int getTimeToLiveSecond() {
        return timeToLiveSecond;
    }

    public String getMemoryStoreEvictionPolicy() {
        return memoryStoreEvictionPolicy;
    }

    public long getDiskExpiryThreadIntervalSeconds() {
        return diskExpiryThreadIntervalSeconds;
    }

    public String getPersistenceType() {
        return persistenceType;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public boolean isPersistenceSynchronousWrites() {
        return persistenceSynchronousWrites;
    }

    public int getReportCacheStatusInterval() {
        return reportCacheStatusInterval;
    }

    public int getRecycleCacheMemoryInterval() {
        return recycleCacheMemoryInterval;
    }

    public String getMaxBytesLocalHeap() {
        return maxBytesLocalHeap;
    }

    public String getDiskStorePath() {
        return diskStorePath;
    }

    public String getMaxBytesLocalDisk() {
        return maxBytesLocalDisk;
    }

    private synchronized void checkConfig() {
        if (configLoaded) {
            return;
        }
        configLoaded = true;

        // An empty array marks "nothing read yet", so a present but empty override file also falls
        // through to the workspace file.
        byte[] config = new byte[0];
        String configPath = System.getProperty(PROPERTY_VM_KEY);
        if (StringUtils.isNotEmpty(configPath)) {
            FineLoggerFactory.getLogger().info("read ehcache db properties from {}", configPath);
            try {
                File file = new File(configPath);
                if (file.exists()) {
                    config = IOUtils.inputStream2Bytes(new FileInputStream(file));
                }
            } catch (Exception exception) {
                // Errors reading the override are only logged; control continues to the workspace
                // file.
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }

        if (ArrayUtils.isEmpty(config)) {
            config = WorkContext.getWorkResource().readFully(StableUtils.pathJoin("config", CONFIG_FILE));
        }

        // With no content from either source, all fields keep their defaults.
        if (ArrayUtils.isEmpty(config)) {
            FineLoggerFactory.getLogger().info("Empty {} found, use default.", CONFIG_FILE);
            return;
        }
        try (InputStream inputStream = new ByteArrayInputStream(config)) {
            readConfig(inputStream);
        } catch (IOException e) {
            // A Properties parse failure leaves the fields read before the failure set and the
            // rest at their defaults.
            FineLoggerFactory.getLogger().warn(e, "Load {} failed, fallback default", CONFIG_FILE);
        }
    }

    private void readConfig(InputStream inputStream) throws IOException {
        Properties properties = new Properties();
        properties.load(inputStream);

        disableCache = readValue(properties, DISABLE_CACHE, false, BOOLEAN_READER);

        eternal = readValue(properties, ETERNAL_KEY, false, BOOLEAN_READER);

        timeToIdleSecond = readValue(properties, TIME_TO_IDLE_SECOND, 120, INT_READER);

        timeToLiveSecond = readValue(properties, TIME_TO_LIVE_SECOND, 120, INT_READER);

        memoryStoreEvictionPolicy = readValue(properties, MEMORY_STORE_EVICTION_POLICY, DEFAULT_MEMORY_STORE_EVICTION_POLICY, STRING_READER);

        diskExpiryThreadIntervalSeconds = readValue(properties, DISK_EXPIRY_THREAD_INTERVAL_SECOND, 120L, LONG_READER);

        persistenceType = readValue(properties, PERSISTENCE_TYPE, DEFAULT_PERSISTENCE_TYPE, STRING_READER);

        persistenceSynchronousWrites = readValue(properties, PERSISTENCE_SYNCHRONOUS_WRITES, false, BOOLEAN_READER);

        recycleCacheMemoryInterval = readValue(properties, RECYCLE_CACHE_MEMORY_INTERVAL, 0, INT_READER);

        reportCacheStatusInterval = readValue(properties, REPORT_CACHE_STATUS_INTERVAL, 0, INT_READER);

        maxBytesLocalHeap = readValue(properties, MAX_BYTES_LOCAL_HEAP, DEFAULT_MAX_BYTES_LOCAL_HEAP, STRING_READER);

        maxDepth = readValue(properties, MAX_DEPTH, DEFAULT_MAX_DEPTH, INT_READER);

        // The comparison is exact and case-sensitive on the trimmed value: "NONE" blanks the disk
        // settings, while "none" does not match, so the disk keys are read.
        if (persistenceType.equals(DEFAULT_PERSISTENCE_TYPE)) {

            FineLoggerFactory.getLogger().info("Persistence strategy {} is set for cache, below properties will not be applied:\n{}", DEFAULT_PERSISTENCE_TYPE,
                    DISK_STORE_PATH + ", " + MAX_BYTES_LOCAL_DISK
            );
            // 不开启硬盘缓存需要将发哦用的属性值置空，否者硬盘报表缓存采用默认路径。
            diskStorePath = "";
            maxBytesLocalDisk = "";
            return;
        }

        // The disk settings are read only for persistence types other than NONE. With no keys
        // present this gives "10G" and an empty path.
        maxBytesLocalDisk = readValue(properties, MAX_BYTES_LOCAL_DISK, DEFAULT_MAX_BYTES_LOCAL_DISK, STRING_READER);

        diskStorePath = readValue(properties, DISK_STORE_PATH, "", STRING_READER);

    }

    /**
     * Looks up the key, trims the text and parses it. For example, " 300 " for timeToIdleSecond
     * gives 300, while "abc" throws and is logged, leaving the default 120. The value keeps
     * defaultVal on failure because the exception comes before the assignment.
     */
    private <T> T readValue(Properties properties, String key, T defaultVal, ValueReader<T> valueReader) {
        T value = defaultVal;
        boolean useDefault = false;

        String property = properties.getProperty(key);
        try {
            if (property != null) {
                value = valueReader.readVal(property.trim());
            } else {
                useDefault = true;
            }
        } catch (IllegalArgumentException e) {
            useDefault = true;
            FineLoggerFactory.getLogger().warn(e, "Load int property {}#{} failed, fallback default: {}.", CONFIG_FILE, key, defaultVal);
        }

        // The check skips the debug call, including its format choice, when debug logging is off.
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug(useDefault ? DEFAULT_LOG_FORMAT : CUSTOM_LOG_FORMAT, CONFIG_FILE, key, value);
        }

        return value;
    }


    /**
     * Implementations signal unparsable text by throwing IllegalArgumentException, which readValue
     * turns into a fallback to the default.
     */
    private interface ValueReader<T> {

        T readVal(String value) throws IllegalArgumentException;

    }

    /**
     * Class-holder idiom: the JVM builds the instance once, thread-safely, when getInstance first
     * touches this class.
     */
    private static final class InstanceHolder {
        static final DefaultDBCacheConfig instance = new DefaultDBCacheConfig();
    }

}
