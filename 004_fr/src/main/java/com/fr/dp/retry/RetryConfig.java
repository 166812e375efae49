/*
 * Holds retry settings as a serializable bean: a maximum count, a delay in minutes and an on/off
 * switch. It has plain accessors and a factory for the default settings.
 */
package com.fr.dp.retry;

import java.io.Serializable;

public class RetryConfig implements Serializable {

    private static final long serialVersionUID = -4660960229993188413L;

    private int max;

    private int delayMinute;

    private boolean enabled;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getDelayMinute() {
        return delayMinute;
    }

    public void setDelayMinute(int delayMinute) {
        this.delayMinute = delayMinute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds a new config that is disabled, with max 3 and a 2-minute delay; each call returns its
     * own instance, so callers may change it freely.
     */
    public static RetryConfig createDefault(){
        RetryConfig retryConfig = new RetryConfig();
        retryConfig.setEnabled(false);
        retryConfig.setMax(3);
        retryConfig.setDelayMinute(2);
        return retryConfig;
    }
}
