/*
 * Declares get and set pairs for distributed compute settings: fast-compute row, unit and memory
 * limits, Spark log level, ports and flags, table activity checks and the query timeout. The
 * memory limit has a setter only. DistributedConfigDelegate wraps implementations, forwarding
 * setters and caching some getters.
 */
package com.solberix.config;

public interface DistributedConfig {


    /**
     * 单语句max memory
     */
    void setFastComputeMemoryLimit(long fastComputeMemoryLimit);

    int getAnalysisTableUpdateSetting();

    void setAnalysisTableUpdateSetting(int analysisTableUpdateSetting);

    long getFastComputeUnitLimit();

    void setFastComputeUnitLimit(long fastComputeUnitLimit);

    int getFastComputeRowLimit();

    void setFastComputeRowLimit(int fastComputeRowLimit);

    int getFastComputeUpdateRowLimit();

    void setFastComputeUpdateRowLimit(int fastComputeUpdateRowLimit);

    long getFastComputeUpdateUnitLimit();

    void setFastComputeUpdateUnitLimit(long fastComputeUpdateUnitLimit);

    String getSpiderSparkLogLevel();

    void setSpiderSparkLogLevel(String spiderSparkLogLevel);


    boolean isSpiderDateColumnSimpleLoadMode();

    void setSpiderDateColumnSimpleLoadMode(boolean spiderDateColumnSimpleLoadMode);


    int getSparkDriverPort();

    void setSparkDriverPort(int sparkDriverPort);

    int getSparkBlockManagerPort();

    void setSparkBlockManagerPort(int sparkBlockManagerPort);

    boolean isSparkSqlAdaptiveEnabled();

    void setSparkSqlAdaptiveEnabled(boolean sparkSqlAdaptiveEnabled);


    /**
     * The boxed return type allows null, unlike the int the setter takes; unboxing a null result
     * throws NullPointerException.
     */
    Integer getSparkBroadcastExchangeMaxThreadThreshold();

    void setSparkBroadcastExchangeMaxThreadThreshold(int sparkBroadcastExchangeMaxThreadThreshold);

    String getSpiderHighPerformanceResourceTime();

    void setSpiderHighPerformanceResourceTime(String spiderHighPerformanceResourceTime);

    /**
     * This getter and the four table activity getters after it are the ones
     * DistributedConfigDelegate caches after their first read.
     */
    boolean getTableActive();

    void setTableActive(boolean active);

    boolean getTableActiveCheckParent();

    void setTableActiveCheckParent(boolean checkParent);

    int getTableActiveViewExpire();

    void setTableActiveViewExpire(int dataExpire);

    int getTableActiveCreateExpire();

    void setTableActiveCreateExpire(int dataExpire);

    String getTableActiveGlobalCheckSchedule();

    void setTableActiveGlobalCheckSchedule(String schedule);

    /**
     * DistributedConfigDelegate reads the timeout flag and limit through on every call, without
     * caching.
     */
    boolean isSpiderQueryTimeoutOpen();

    void setSpiderQueryTimeoutOpen(boolean spiderQueryTimeoutOpen);

    int getSpiderQueryTimeoutLimit();

    void setSpiderQueryTimeoutLimit(int spiderQueryTimeoutLimit);

}
