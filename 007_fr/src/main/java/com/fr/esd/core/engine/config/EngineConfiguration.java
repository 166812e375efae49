/*
 * Getter and setter pairs for the cache engine's settings; statistics retention is offered both as
 * a long kept time and through deprecated day-count accessors.
 */
package com.fr.esd.core.engine.config;

/**
 * Settings of the data set cache engine: its name and state, the update schedule, statistics
 * keeping, storage sizes and entry limits.
 */
public interface EngineConfiguration {

    String getEngineName();

    void setEngineName(String engineName);

    /**
     * working() and showUpdateReminder() are boolean accessors without an is or get prefix, unlike
     * isPersistable.
     */
    boolean working();

    void setWorking(boolean working);

    long getScheduleInterval();

    void setScheduleInterval(long scheduleInterval);

    int getSchedulePoolSize();

    void setSchedulePoolSize(int poolSize);

    /**
     * @deprecated replaced by {@link #getStatisticsKeptTime()}
     */
    @Deprecated
    int getDaysOfSavedStatistics();

    /**
     * @deprecated replaced by {@link #setStatisticsKeptTime(Long)}
     */
    @Deprecated
    void setDaysOfSavedStatistics(int days);

    long getStatisticsKeptTime();

    /**
     * The setter takes a boxed Long while the getter returns a primitive long.
     */
    void setStatisticsKeptTime(Long statisticsKeptTime);

    long getStatisticEliminateInterval();

    void setStatisticEliminateInterval(long interval);

    int getStatisticCleanInterval();

    void setStatisticCleanInterval(int interval);

    boolean isPersistable();

    void setPersistable(boolean persistable);

    /**
     * Heap and disk sizes are strings, unlike the numeric entry limits further down.
     */
    String getHeapSize();

    void setHeapSize(String heapSize);

    String getDiskSize();

    void setDiskSize(String diskSize);

    int getPermittedFailedRefreshTimes();

    void setPermittedFailedRefreshTimes(int permittedFailedRefreshTimes);

    /**
     * There is both a total entry cap and a per-template cap in getMaxSingleTemplateCacheEntries.
     */
    int getMaxCacheEntries();

    void setMaxCacheEntries(int maxCacheEntries);

    int getMaxSingleTemplateCacheEntries();

    void setMaxSingleTemplateCacheEntries(int maxSingleTemplateCacheEntries);

    int getFullStrategyAccessThreshold();

    void setFullStrategyAccessThreshold(int fullStrategyAccessThreshold);

    void setShowUpdateReminder(boolean showUpdateReminder);

    boolean showUpdateReminder();

    void setDataModelMaxSize(long dataModelMaxSize);

    long getDataModelMaxSize();

    long getMaxIdleTime();

    void setMaxIdleTime(long maxIdleTime);
}
