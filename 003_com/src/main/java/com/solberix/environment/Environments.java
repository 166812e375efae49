/*
 * Lazily resolves host, JVM, file-system and network facts and caches each one. Every public
 * getter passes a key from DefaultEnvironmentKey and a supplier from this package's information
 * classes to get, which reads the cache, calls the supplier on a miss, rejects a null result with
 * EngineException and stores the value. The constant picks the cache: DEFAULT defers to each key's
 * own cache, PERSIST forces the shared map, and NO_CACHE forces the store that keeps nothing, so
 * its getters call the supplier every time.
 */
package com.solberix.environment;

import com.solberix.environment.cache.DefaultEnvironmentKey;
import com.solberix.environment.cache.EmptyEnvironmentCache;
import com.solberix.environment.cache.EnvironmentCache;
import com.solberix.environment.cache.EnvironmentKey;
import com.solberix.environment.cache.SimpleEnvironmentCache;
import com.solberix.exception.EngineException;

import java.util.function.Supplier;

public enum Environments {

    /**
     * No cache of its own, so each key decides; under DEFAULT free runtime memory is recomputed on
     * every call while the core count is kept after the first.
     */
    DEFAULT,
    PERSIST(SimpleEnvironmentCache.getInstance()),
    NO_CACHE(EmptyEnvironmentCache.getInstance());

    /**
     * Null only for DEFAULT; set once in the constructor and shared by every caller of that
     * constant.
     */
    private EnvironmentCache cache;

    Environments() {
    }

    Environments(EnvironmentCache cache) {
        this.cache = cache;
    }

    /**
     * The read, the supplier call and the put are separate steps with no lock around them, so
     * concurrent misses may each run the supplier and the last put wins.
     */
    private <T> T get(EnvironmentKey<T> key, Supplier<T> supplier) {
        T t = getCache(key).get(key);
        // Any null from the cache counts as a miss, which for NO_CACHE or a no-cache key means
        // every call.
        if (t == null) {
            t = supplier.get();
            // Checked before storing, so a failed lookup such as a network supplier that logged
            // and returned null is never cached and is tried again on the next call; the caller
            // gets the exception instead.
            checkResult(key, t);
            getCache(key).put(key, t);
        }
        return t;
    }

    private void checkResult(EnvironmentKey<?> key, Object obj) {
        if (obj == null) {
            throw new EngineException("init environment info " + key.getName() + " failed");
        }
    }

    /**
     * PERSIST and NO_CACHE override the key's choice; DEFAULT falls back to it.
     */
    private EnvironmentCache getCache(EnvironmentKey<?> key) {
        if (cache == null) {
            return key.getDefaultCache();
        }
        return cache;
    }

    public int getSystemCoreCount() {
        // checkResult guarantees a non-null Integer here, so unboxing to int cannot fail.
        return get(DefaultEnvironmentKey.SYSTEM_CORE_COUNT, SystemInformationUtils::getSystemCoreCount);
    }

    public long getPhysicalMemory() {
        return get(DefaultEnvironmentKey.PHYSICAL_MEMORY, SystemInformationUtils::getPhysicalMemory);
    }

    public long getCurrentDiskSpace() {
        return get(DefaultEnvironmentKey.HARD_DISK_SPACE, SystemInformationUtils::getCurrentDiskSpace);
    }

    public long getInitHeapMemory() {
        return get(DefaultEnvironmentKey.INIT_HEAP_MEMORY, JavaInformationUtils::getInitHeapMemory);
    }

    public long getInitNonHeapMemory() {
        return get(DefaultEnvironmentKey.INIT_NON_HEAP_MEMORY, JavaInformationUtils::getInitNonHeapMemory);
    }

    public long getMaxHeapMemory() {
        return get(DefaultEnvironmentKey.MAX_HEAP_MEMORY, JavaInformationUtils::getMaxHeapMemory);
    }

    public long getMaxNonHeapMemory() {
        return get(DefaultEnvironmentKey.MAX_NON_HEAP_MEMORY, JavaInformationUtils::getMaxNonHeapMemory);
    }

    public long getRuntimeMaxMemory() {
        return get(DefaultEnvironmentKey.MAX_RUNTIME_MEMORY, JavaInformationUtils::getRuntimeMaxMemory);
    }

    public long getRuntimeTotalMemory() {
        return get(DefaultEnvironmentKey.TOTAL_RUNTIME_MEMORY, JavaInformationUtils::getRuntimeTotalMemory);
    }

    public long getRuntimeFreeMemory() {
        return get(DefaultEnvironmentKey.FREE_RUNTIME_MEMORY, JavaInformationUtils::getRuntimeFreeMemory);
    }

    public String getWebInfDirectoryPath() {
        return get(DefaultEnvironmentKey.WEB_INF_DIR, FileSystemInformationUtils::getWebInfDirectoryPath);
    }

    public String getBIDataDirectoryPath() {
        return get(DefaultEnvironmentKey.BI_DATA, FileSystemInformationUtils::getBIDataDirectoryPath);
    }

    public String getTempFileDirectoryPath() {
        return get(DefaultEnvironmentKey.TEMP_FILE_DIR, FileSystemInformationUtils::getTempFileDirectoryPath);
    }

    public String getPOITempDirectoryPath() {
        return get(DefaultEnvironmentKey.POI_TEMP_FILE_DIR, FileSystemInformationUtils::getPOITempDirectoryPath);
    }

    public String getBIExportTempDirectoryPath() {
        return get(DefaultEnvironmentKey.BI_EXPORT_TEMP_FILE_DIR, FileSystemInformationUtils::getBIExportTempDirectoryPath);
    }

    public String getUserDirectoryPath() {
        return get(DefaultEnvironmentKey.USER_DIR, FileSystemInformationUtils::getUserDirectoryPath);
    }

    public String getServerIP() {
        return get(DefaultEnvironmentKey.SERVER_IP, NetInformationUtils::getServerIP);
    }

    public String getServerHostName() {
        return get(DefaultEnvironmentKey.SERVER_HOST_NAME, NetInformationUtils::getServerHostName);
    }
}
