/*
 * Reads one job's retry settings from its configuration and answers the manager's retry questions:
 * whether retry is enabled, whether another attempt is allowed, how long to wait, and how many
 * attempts have run. The counter is mutable state held per job; needRetry compares it with max,
 * and incRetryCount advances it after each wait.
 */
package com.fr.dp.etl.runtime.job;

import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.concurrent.TimeUnit;

public class DefaultStreamRetryStrategy implements StreamJobRetryStrategy {
    private final boolean enable;
    private int max;
    private int delayMinute;
    private int retryCount;

    public DefaultStreamRetryStrategy(Configuration configuration) {
        // 获取重试相关配置
        Configuration retryConf = configuration.getConfiguration("setting.retryConfig");
        // Read from the outer configuration, not from retryConfig, with a default of 0.
        this.retryCount = configuration.getInt("setting.retryCount", 0);
        if (retryConf != null) {
            this.enable = retryConf.getBool("enabled", false);
            // When retry is disabled or there is no retryConfig, max and delayMinute stay 0, so
            // needRetry is false for any count of 0 or more.
            if (enable) {
                this.max = retryConf.getInt("max", 0);
                this.delayMinute = retryConf.getInt("delayMinute", 0);
            }
        } else {
            this.enable = false;
        }
    }

    @Override
    public boolean needRetry() {
        // Example: with max 3 this is true for counts 0, 1 and 2, which allows three retries.
        return this.retryCount < this.max;
    }

    @Override
    public boolean enableRetry() {
        return enable;
    }

    @Override
    public void interval() {
        try {
            // Blocks the calling thread for delayMinute whole minutes; a value of 0 returns at
            // once.
            TimeUnit.MINUTES.sleep(this.delayMinute);
        } catch (InterruptedException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // An interrupt cuts the wait short; it is logged and then passed to
            // handleContainsCancelException.
            TerminableExceptionUtils.handleContainsCancelException(e);
        }
    }

    @Override
    public void incRetryCount() {
        this.retryCount++;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }
}
