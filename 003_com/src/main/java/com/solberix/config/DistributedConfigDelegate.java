/*
 * Wraps another DistributedConfig and forwards every call to it, except that the five table
 * activity getters read the wrapped value once and return that cached copy afterwards. Setters
 * always forward and never touch the cache, so a change made after the first read, through this
 * wrapper or directly, is not seen by these getters. The caches are plain fields without locking,
 * so concurrent first reads may each call the wrapped config before one value sticks.
 */
package com.solberix.config;

import com.solberix.constant.Constants;
import com.solberix.utils.data.NullUtils;

/**
 * DistributedConfig 的代理，部分属性首次读取后缓存
 */
public class DistributedConfigDelegate implements DistributedConfig {

    /**
     * The wrapped config, fixed at construction; a null here fails only on the first forwarded
     * call.
     */
    private final DistributedConfig delegate;

    /**
     * 延迟初始化的缓存属性
     */
    private Boolean tableActive = null;
    /**
     * For the two Boolean caches, null means not read yet.
     */
    private Boolean tableActiveCheckParent = null;
    /**
     * The int caches start at Integer.MIN_VALUE + 7 and the string cache at Constants.Null.STRING;
     * each getter asks NullUtils.isNull whether its field is still unread.
     */
    private int tableActiveViewExpire = Integer.MIN_VALUE + 7;
    private int tableActiveCreateExpire = Integer.MIN_VALUE + 7;
    private String tableActiveGlobalCheckSchedule = Constants.Null.STRING;

    /**
     * No copy or check is made of the passed config.
     */
    public DistributedConfigDelegate(DistributedConfig config) {
        this.delegate = config;
    }


    /**
     * This and the other members outside table activity pass straight through with no caching.
     */
    @Override
    public void setFastComputeMemoryLimit(long fastComputeMemoryLimit) {
        delegate.setFastComputeMemoryLimit(fastComputeMemoryLimit);
    }

    @Override
    public int getAnalysisTableUpdateSetting() {
        return delegate.getAnalysisTableUpdateSetting();
    }

    @Override
    public void setAnalysisTableUpdateSetting(int analysisTableUpdateSetting) {
        delegate.setAnalysisTableUpdateSetting(analysisTableUpdateSetting);
    }

    @Override
    public long getFastComputeUnitLimit() {
        return delegate.getFastComputeUnitLimit();
    }

    @Override
    public void setFastComputeUnitLimit(long fastComputeUnitLimit) {
        delegate.setFastComputeUnitLimit(fastComputeUnitLimit);
    }

    @Override
    public int getFastComputeRowLimit() {
        return delegate.getFastComputeRowLimit();
    }

    @Override
    public void setFastComputeRowLimit(int fastComputeRowLimit) {
        delegate.setFastComputeRowLimit(fastComputeRowLimit);

    }

    @Override
    public int getFastComputeUpdateRowLimit() {
        return delegate.getFastComputeUpdateRowLimit();
    }

    @Override
    public void setFastComputeUpdateRowLimit(int fastComputeUpdateRowLimit) {
        delegate.setFastComputeUpdateRowLimit(fastComputeUpdateRowLimit);
    }

    @Override
    public long getFastComputeUpdateUnitLimit() {
        return delegate.getFastComputeUpdateUnitLimit();
    }

    @Override
    public void setFastComputeUpdateUnitLimit(long fastComputeUpdateUnitLimit) {
        delegate.setFastComputeUpdateUnitLimit(fastComputeUpdateUnitLimit);
    }

    @Override
    public String getSpiderSparkLogLevel() {
        return delegate.getSpiderSparkLogLevel();
    }

    @Override
    public void setSpiderSparkLogLevel(String spiderSparkLogLevel) {
        delegate.setSpiderSparkLogLevel(spiderSparkLogLevel);
    }

    @Override
    public boolean isSpiderDateColumnSimpleLoadMode() {
        return delegate.isSpiderDateColumnSimpleLoadMode();
    }

    @Override
    public void setSpiderDateColumnSimpleLoadMode(boolean spiderDateColumnSimpleLoadMode) {
        delegate.setSpiderDateColumnSimpleLoadMode(spiderDateColumnSimpleLoadMode);
    }

    @Override
    public int getSparkDriverPort() {
        return delegate.getSparkDriverPort();
    }

    @Override
    public void setSparkDriverPort(int sparkDriverPort) {
        delegate.setSparkDriverPort(sparkDriverPort);
    }

    @Override
    public int getSparkBlockManagerPort() {
        return delegate.getSparkBlockManagerPort();
    }

    @Override
    public void setSparkBlockManagerPort(int sparkBlockManagerPort) {
        delegate.setSparkBlockManagerPort(sparkBlockManagerPort);
    }

    @Override
    public boolean isSparkSqlAdaptiveEnabled() {
        return delegate.isSparkSqlAdaptiveEnabled();
    }

    @Override
    public void setSparkSqlAdaptiveEnabled(boolean sparkSqlAdaptiveEnabled) {
        delegate.setSparkSqlAdaptiveEnabled(sparkSqlAdaptiveEnabled);

    }

    @Override
    public Integer getSparkBroadcastExchangeMaxThreadThreshold() {
        return delegate.getSparkBroadcastExchangeMaxThreadThreshold();
    }

    @Override
    public void setSparkBroadcastExchangeMaxThreadThreshold(int sparkBroadcastExchangeMaxThreadThreshold) {
        delegate.setSparkBroadcastExchangeMaxThreadThreshold(sparkBroadcastExchangeMaxThreadThreshold);

    }

    @Override
    public String getSpiderHighPerformanceResourceTime() {
        return delegate.getSpiderHighPerformanceResourceTime();
    }

    @Override
    public void setSpiderHighPerformanceResourceTime(String spiderHighPerformanceResourceTime) {
        delegate.setSpiderHighPerformanceResourceTime(spiderHighPerformanceResourceTime);
    }

    @Override
    public boolean getTableActive() {
        // Example: the first call reads true from the wrapped config and stores it; after
        // setTableActive(false), this still returns true.
        if (null == tableActive) {
            tableActive = delegate.getTableActive();
        }
        // The cache is non-null here, because the wrapped boolean was boxed into it above.
        return tableActive;
    }

    @Override
    public void setTableActive(boolean active) {
        // Forwards only; the cached tableActive keeps its earlier value.
        delegate.setTableActive(active);
    }

    @Override
    public boolean getTableActiveCheckParent() {
        if (null == tableActiveCheckParent) {
            tableActiveCheckParent = delegate.getTableActiveCheckParent();
        }
        return tableActiveCheckParent;
    }

    @Override
    public void setTableActiveCheckParent(boolean checkParent) {
        // Forwards only; a cached check-parent flag is not refreshed.
        delegate.setTableActiveCheckParent(checkParent);

    }

    @Override
    public int getTableActiveViewExpire() {
        // If the wrapped config returns a value that NullUtils.isNull treats as unread, nothing
        // sticks and each call reads it again.
        if (NullUtils.isNull(tableActiveViewExpire)) {
            tableActiveViewExpire = delegate.getTableActiveViewExpire();
        }
        return tableActiveViewExpire;
    }

    @Override
    public void setTableActiveViewExpire(int dataExpire) {
        delegate.setTableActiveViewExpire(dataExpire);

    }

    @Override
    public int getTableActiveCreateExpire() {
        // Same load-once rule as the view expiry above, on its own cache field.
        if (NullUtils.isNull(tableActiveCreateExpire)) {
            tableActiveCreateExpire = delegate.getTableActiveCreateExpire();
        }
        return tableActiveCreateExpire;
    }

    @Override
    public void setTableActiveCreateExpire(int dataExpire) {
        delegate.setTableActiveCreateExpire(dataExpire);

    }

    @Override
    public String getTableActiveGlobalCheckSchedule() {
        // The schedule string is cached the same way; a wrapped value that NullUtils.isNull counts
        // as null is fetched anew on each call.
        if (NullUtils.isNull(tableActiveGlobalCheckSchedule)) {
            tableActiveGlobalCheckSchedule = delegate.getTableActiveGlobalCheckSchedule();
        }
        return tableActiveGlobalCheckSchedule;
    }

    @Override
    public void setTableActiveGlobalCheckSchedule(String schedule) {
        // Updates the wrapped config only, leaving the cached schedule as it was first read.
        delegate.setTableActiveGlobalCheckSchedule(schedule);

    }

    /**
     * Read through on every call, so timeout changes are seen at once.
     */
    @Override
    public boolean isSpiderQueryTimeoutOpen() {
        return delegate.isSpiderQueryTimeoutOpen();
    }

    @Override
    public void setSpiderQueryTimeoutOpen(boolean spiderQueryTimeoutOpen) {
        delegate.setSpiderQueryTimeoutOpen(spiderQueryTimeoutOpen);
    }

    @Override
    public int getSpiderQueryTimeoutLimit() {
        return delegate.getSpiderQueryTimeoutLimit();
    }

    @Override
    public void setSpiderQueryTimeoutLimit(int spiderQueryTimeoutLimit) {
        delegate.setSpiderQueryTimeoutLimit(spiderQueryTimeoutLimit);
    }

}
