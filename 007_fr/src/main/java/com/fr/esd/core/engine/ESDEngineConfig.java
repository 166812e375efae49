/*
 * Holds the ESD engine settings as a configuration object obtained from ConfigContext. Each
 * setting is a Conf holder with a built-in default, tagged with an @Identifier name. Its getter
 * and setter simply read and write that holder. Most getters unbox the holder's value into a
 * primitive, so they need a non-null value. The same settings serve as the scheduler
 * configuration: the update pool size follows schedulePoolSize, and the terminate and invalidate
 * pools are fixed at one thread. Callers normally go through getInstance rather than constructing
 * this class.
 */
package com.fr.esd.core.engine;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.esd.core.engine.config.EngineConfiguration;
import com.fr.esd.core.engine.config.SchedulerConfigProvider;

import java.util.concurrent.TimeUnit;

/**
 * ESD引擎配置
 */

public class ESDEngineConfig extends DefaultConfiguration implements EngineConfiguration, SchedulerConfigProvider {
    public static final String CACHE_MANAGER_NAME = "ESD-CacheManager";

    public static final String CACHE_NAME_PREFIX = "ESD-Cache-";


    /**
     * Volatile so that an instance assigned on one thread is seen fully built by threads that read
     * it later in getInstance.
     */
    private static volatile ESDEngineConfig instance;

    @Identifier("engineName")
    private final Conf<String> engineName = Holders.simple("ESD");

    @Identifier("working")
    private final Conf<Boolean> working = Holders.simple(Boolean.TRUE);

    /**
     * Milliseconds: 5 * 1000L is 5,000 ms, which is five seconds.
     */
    @Identifier("scheduleInterval")
    private final Conf<Long> scheduleInterval = Holders.simple(5 * 1000L);

    /**
     * The getter returns this value, and so does updatePoolSize, so changing it resizes both the
     * same way.
     */
    @Identifier("schedulePoolSize")
    private final Conf<Integer> schedulePoolSize = Holders.simple(15);

    /**
     * Deprecated, but still stored and still readable and writable through its getter and setter.
     */
    @Identifier("daysOfSavedStatistics")
    @Deprecated
    private final Conf<Integer> daysOfSavedStatistics = Holders.simple(7);

    @Identifier("statisticCleanInterval")
    @Deprecated
    private final Conf<Integer> statisticCleanInterval = Holders.simple(1);

    /**
     * 1000L * 60 * 60 * 24 * 7 is 604,800,000 ms, which is seven days. The leading 1000L makes the
     * whole product long arithmetic.
     */
    @Identifier("statisticsKeptTime")
    private final Conf<Long> statisticsKeptTime = Holders.simple(1000L * 60 * 60 * 24 * 7);


    /**
     * 1000L * 60 * 60 * 24 is 86,400,000 ms, which is one day.
     */
    @Identifier("statisticEliminateInterval")
    @Deprecated
    private final Conf<Long> statisticEliminateInterval = Holders.simple(1000L * 60 * 60 * 24);

    @Identifier("persistable")
    private final Conf<Boolean> persistable = Holders.simple(false);

    /**
     * A size kept as text with a unit suffix, here 500 followed by M. The parsing happens wherever
     * the value is read.
     */
    @Identifier("heapSize")
    private final Conf<String> heapSize = Holders.simple("500M");

    @Identifier("maxCacheEntries")
    private final Conf<Integer> maxCacheEntries = Holders.simple(10000);

    @Identifier("maxPredictCacheEntries")
    private final Conf<Integer> maxPredictCacheEntries = Holders.simple(5000);


    @Identifier("maxSingleTemplateCacheEntries")
    private final Conf<Integer> maxSingleTemplateCacheEntries = Holders.simple(1000);


    /**
     * Also kept as text with a unit suffix, here 10 followed by G.
     */
    @Identifier("diskSize")
    private final Conf<String> diskSize = Holders.simple("10G");

    @Identifier("permittedFailedRefreshTimes")
    private final Conf<Integer> permittedFailedRefreshTimes = Holders.simple(10);

    @Identifier("fullStrategyAccessThreshold")
    private final Conf<Integer> fullStrategyAccessThreshold = Holders.simple(5);
    
    @Identifier("showUpdateReminder")
    private final Conf<Boolean> showUpdateReminder = Holders.simple(Boolean.valueOf(true));

    /**
     * A limit of 500,000, stored as a long.
     */
    @Identifier("dataModelMaxSize")
    private final Conf<Long> dataModelMaxSize = Holders.simple(500000L);

    /**
     * 3L * 86,400,000 is 259,200,000 ms, which is three days. The 3L keeps the product in long
     * arithmetic.
     */
    @Identifier("maxIdleTime")
    private final Conf<Long> maxIdleTime = Holders.simple(3L * 86400000);

    /**
     * The default comes from computeAllowedMaxHeapSize, which runs while this object is being
     * built. It depends only on the JVM, so it sees none of this object's fields.
     */
    @Identifier("allowedMaxHeapSize")
    private final Conf<String> allowedMaxHeapSize = Holders.simple(computeAllowedMaxHeapSize());

    @Identifier("useRedis")
    private final Conf<Boolean> useRedis = Holders.simple(false);

    @Identifier("writeInvalidate")
    private final Conf<Boolean> writeInvalidate = Holders.simple(true);

    /**
     * TimeUnit turns three minutes into 180,000 ms.
     */
    @Identifier("harshDurationToleranceMillis")
    private final Conf<Long> harshDurationToleranceMillis = Holders.simple(TimeUnit.MINUTES.toMillis(3));

    /**
     * A fraction, 0.01f, which is one percent.
     */
    @Identifier("harshTPMTaskCountRate")
    private final Conf<Float> harshTPMTaskCountRate = Holders.simple(0.01f);

    /**
     * Five minutes, which is 300,000 ms.
     */
    @Identifier("taskAverageDelayToleranceMillis")
    private final Conf<Long> taskAverageDelayToleranceMillis = Holders.simple(TimeUnit.MINUTES.toMillis(5));

    /**
     * Asks ConfigContext only while no instance is cached, then returns the cached one.
     */
    public static ESDEngineConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ESDEngineConfig.class);
        }

        return instance;
    }

    /**
     * Takes a quarter of the JVM's maximum heap in MiB, using integer division, and adds the M
     * suffix. For example, a maxMemory of 4 GiB is 4096 MiB, and 4096 / 4 = 1024, giving 1024
     * followed by M.
     */
    private String computeAllowedMaxHeapSize() {
        return (Runtime.getRuntime().maxMemory() / (1024 * 1024) / 4) + "M";
    }

    @Override
    public String getEngineName() {
        return this.engineName.get();
    }

    @Override
    public void setEngineName(String engineName) {
        this.engineName.set(engineName);
    }

    public boolean getWriteInvalidate() {
        return this.writeInvalidate.get();
    }

    public void setWriteInvalidate(boolean inv) {
        this.writeInvalidate.set(inv);
    }


    public boolean getUseRedis() {
        return this.useRedis.get();
    }

    public void setUseRedis(boolean redis) {
        this.useRedis.set(redis);
    }


    @Override
    public boolean working() {
        return this.working.get();
    }

    @Override
    public void setWorking(boolean working) {
        this.working.set(working);
    }

    @Override
    public long getScheduleInterval() {
        return this.scheduleInterval.get();
    }

    @Override
    public void setScheduleInterval(long scheduleInterval) {
        this.scheduleInterval.set(scheduleInterval);
    }

    @Override
    public int getSchedulePoolSize() {
        return this.schedulePoolSize.get();
    }

    @Override
    public void setSchedulePoolSize(int poolSize) {
        this.schedulePoolSize.set(poolSize);
    }

    @Override
    @Deprecated
    public int getDaysOfSavedStatistics() {
        return this.daysOfSavedStatistics.get();
    }

    @Override
    @Deprecated
    public void setDaysOfSavedStatistics(int days) {
        this.daysOfSavedStatistics.set(days);
    }

    @Override
    public long getStatisticsKeptTime() {
        return this.statisticsKeptTime.get();
    }

    /**
     * Takes a boxed Long, but getStatisticsKeptTime unboxes the value, so the stored value must
     * not be null.
     */
    @Override
    public void setStatisticsKeptTime(Long statisticsKeptTime) {
        this.statisticsKeptTime.set(statisticsKeptTime);
    }

    @Override
    public long getStatisticEliminateInterval() {
        return this.statisticEliminateInterval.get();
    }

    @Override
    public void setStatisticEliminateInterval(long interval) {
        this.statisticEliminateInterval.set(interval);
    }

    @Override
    public int getStatisticCleanInterval() {
        return this.statisticCleanInterval.get();
    }

    @Override
    public void setStatisticCleanInterval(int interval) {
        this.statisticCleanInterval.set(interval);
    }

    @Override
    public boolean isPersistable() {
        return this.persistable.get();
    }

    @Override
    public void setPersistable(boolean persistable) {
        this.persistable.set(persistable);
    }

    @Override
    public String getHeapSize() {
        return this.heapSize.get();
    }

    @Override
    public void setHeapSize(String heapSize) {
        this.heapSize.set(heapSize);
    }

    @Override
    public String getDiskSize() {
        return this.diskSize.get();
    }

    @Override
    public void setDiskSize(String diskSize) {
        this.diskSize.set(diskSize);
    }

    @Override
    public int getPermittedFailedRefreshTimes() {
        return this.permittedFailedRefreshTimes.get();
    }

    @Override
    public void setPermittedFailedRefreshTimes(int permittedFailedRefreshTimes) {
        this.permittedFailedRefreshTimes.set(permittedFailedRefreshTimes);
    }

    @Override
    public int getMaxCacheEntries() {
        return this.maxCacheEntries.get();
    }

    /**
     * Reads the same holder as getMaxPredictCacheEntries, so the two getters always return the
     * same value.
     */
    public int getMaxPredictedCacheEntries() {
        return this.maxPredictCacheEntries.get();
    }

    @Override
    public void setMaxCacheEntries(int maxCacheEntries) {
        this.maxCacheEntries.set(maxCacheEntries);
    }

    @Override
    public int getMaxSingleTemplateCacheEntries() {
        return maxSingleTemplateCacheEntries.get();
    }

    @Override
    public void setMaxSingleTemplateCacheEntries(int maxSingleTemplateCacheEntries) {
        this.maxSingleTemplateCacheEntries.set(maxSingleTemplateCacheEntries);
    }

    @Override
    public int getFullStrategyAccessThreshold() {
        return fullStrategyAccessThreshold.get();
    }

    @Override
    public void setFullStrategyAccessThreshold(int fullStrategyAccessThreshold) {
        this.fullStrategyAccessThreshold.set(fullStrategyAccessThreshold);
    }
    
    @Override
    public void setShowUpdateReminder(boolean showUpdateReminder) {
    	this.showUpdateReminder.set(showUpdateReminder);
    }

    @Override
    public boolean showUpdateReminder() {
        return this.showUpdateReminder.get();
    }

    @Override
    public void setDataModelMaxSize(long dataModelMaxSize) {
        this.dataModelMaxSize.set(dataModelMaxSize);
    }

    @Override
    public long getDataModelMaxSize() {
        return this.dataModelMaxSize.get();
    }

    @Override
    public long getMaxIdleTime() {
        return this.maxIdleTime.get();
    }

    @Override
    public void setMaxIdleTime(long maxIdleTime) {
        this.maxIdleTime.set(maxIdleTime);
    }

    public void setMaxPredictCacheEntries(int maxPredictCacheEntries) {
        this.maxPredictCacheEntries.set(maxPredictCacheEntries);
    }

    public int getMaxPredictCacheEntries() {
        return maxPredictCacheEntries.get();
    }

    public String getAllowedMaxHeapSize() {
        return allowedMaxHeapSize.get();
    }

    @Override
    public long getHarshDurationToleranceMillis() {
        return harshDurationToleranceMillis.get();
    }

    @Override
    public float getHarshTPMTaskCountRate() {
        return harshTPMTaskCountRate.get();
    }

    @Override
    public long getTaskAverageDelayToleranceMillis() {
        return taskAverageDelayToleranceMillis.get();
    }

    /**
     * Reads schedulePoolSize directly, so setSchedulePoolSize also changes the size reported here.
     */
    @Override
    public int updatePoolSize() {
        return this.schedulePoolSize.get();
    }

    /**
     * Fixed at one thread. No setting here can change it.
     */
    @Override
    public int terminatePoolSize() {
        return 1;
    }

    /**
     * Also fixed at one thread, whatever the stored settings are.
     */
    @Override
    public int invalidatePoolSize() {
        return 1;
    }

    public void setHarshDurationToleranceMillis(long harshDurationToleranceMillis) {
        this.harshDurationToleranceMillis.set(harshDurationToleranceMillis);
    }

    public void setHarshTPMTaskCountRate(float harshTPMTaskCountRate) {
        this.harshTPMTaskCountRate.set(harshTPMTaskCountRate);
    }

    public void setTaskAverageDelayToleranceMillis(long taskAverageDelayToleranceMillis) {
        this.taskAverageDelayToleranceMillis.set(taskAverageDelayToleranceMillis);
    }
}
