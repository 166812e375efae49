/*
 * Wraps a subclass update (internalExec) with a limit on consecutive failures. Each failure is
 * logged and counted, and each success resets the count. Once the count reaches
 * getPermittedFailureTimes, the next execute refuses to run and marks the strategy for
 * termination, which timeToTerminal then reports. belowUpdateThreshold decides both whether
 * scheduled updates are skipped, where nextUpdateTime returns null, and whether data may expire by
 * time to live.
 */
package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.exception.ExecuteException;
import com.fr.esd.core.statistic.DefaultStatisticsGateway;
import com.fr.esd.core.statistic.StatisticsGateway;
import com.fr.esd.core.strategy.config.StrategyConfig;
import com.fr.log.FineLoggerFactory;

import java.util.Calendar;

/**
 * 具有更新失败阈值的更新策略
 *
 */
public abstract class FailableThresholdStrategy<K, V> extends PreserveStrategy<K, V> {

    /*
     * 策略内部计数更新失败的次数
     */
    private int consecutiveFailureTimes = 0;

    public FailableThresholdStrategy(K key, StrategyConfig config) {
        super(key, config, new DefaultStatisticsGateway());
    }

    public FailableThresholdStrategy(K key, StrategyConfig config, StatisticsGateway statisticsGateway) {
        super(key, config, statisticsGateway);
    }

    /**
     * 允许连续失败的次数，达到后会建议终止更新
     *
     * @return 允许失败的次数
     */
    abstract public int getPermittedFailureTimes();

    /**
     * Data never expires when the TTL is zero or negative. When scheduled updates run and come
     * more often than the TTL, the data is kept; otherwise it expires once more than TTL ms have
     * passed since the last update. Example: TTL 60000 and interval 10000, not below the
     * threshold, gives false; with interval 0 and 61000 ms since the last update it gives true.
     */
    @Override
    public boolean timeToInvalid() {
        long timeToLive = getTimeToLive();
        long updateInterval = getUpdateInterval();
        if (timeToLive <= 0L) {
            return false;
        }
        if (!belowUpdateThreshold() && updateInterval > 0L && updateInterval < timeToLive) {
            return false;
        }
        return millisPastLastUpdate() > timeToLive;
    }


    protected abstract V internalExec() throws ExecuteException;

    /**
     * 判断是否跳过定时更新
     */
    public abstract boolean belowUpdateThreshold();

    @Override
    public synchronized V execute(boolean removeData) throws ExecuteException {
        try {
            beforeExecution();
            try {
                V result = internalExec();
                consecutiveFailureTimes = 0;
                return result;
            } catch (Throwable e) {
                failedExecution(e);
                throw new ExecuteException(e.getMessage(), e);
            }
        } catch (IllegalStateException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    private void beforeExecution() throws IllegalStateException {
        if (consecutiveFailureTimes >= getPermittedFailureTimes()) {
            suggestTerminate = true;
            throw new IllegalStateException(
            		"[ESD]Update execution has been consecutive failed and reached limit " 
            				+ getPermittedFailureTimes() + " times, it will be suggested to terminated.");
        }
    }

    private void failedExecution(Throwable e) throws IllegalStateException {
        FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        consecutiveFailureTimes++;
    }

    /**
     * 获取连续更新失败的次数
     */
    public int getConsecutiveFailureTimes() {
        return consecutiveFailureTimes;
    }

    private long getTimeToLive() {
		return getConfig().getTimeToLive();
    }
    
    private long millisPastLastUpdate() {
        return getNow().getTimeInMillis() - getLastUpdated();
    }

	@Override
	public boolean timeToTerminal() {
		if(suggestTerminate){
            FineLoggerFactory.getLogger().info("[ESD]Cache {} is suggest to be terminated, terminate it now.", getKey());
            return true;
        }
		return super.timeToTerminal();
	}

	@Override
	public Calendar nextUpdateTime() {
		if(belowUpdateThreshold()){
			return null;
		}
		return super.nextUpdateTime();
	}

	/**
	 * Set by beforeExecution when the limit is reached; once it is true, timeToTerminal returns
	 * true on every call.
	 */
	private boolean suggestTerminate = false;
	private long getUpdateInterval() {
		return getConfig().getUpdateInterval();
	}
}
