/*
 * Builds the retry Configuration with the keys max, delayMinute and enabled. newRetry must run
 * before any setter, because retry is null until then. build returns that same object, which
 * PipelineSettingBuilder.wRetry stores under the retry key.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.util.Configuration;

public class RetryBuilder {

    private Configuration retry;

    public RetryBuilder() {
    }

    public RetryBuilder newRetry() {
        retry = Configuration.newDefault();
        return this;
    }

    public RetryBuilder max(int max) {
        retry.set("max", max);
        return this;
    }

    public RetryBuilder delayMinute(int delayMinute) {
        retry.set("delayMinute", delayMinute);
        return this;
    }

    public RetryBuilder enabled(boolean enabled) {
        retry.set("enabled", enabled);
        return this;
    }

    public Configuration build() {
        return retry;
    }
}
