package com.fr.dp.devwork.work.domain.entities;

import java.io.Serializable;

/**
 * Run timeout of a work, as hours plus minutes; only applied when enabled.
 */
public class TimeoutConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled;

    private int hour;

    private int minute;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Disabled, with a one-hour timeout preset.
     */
    public static TimeoutConfig createDefault() {
        TimeoutConfig config = new TimeoutConfig();
        config.setEnabled(false);
        config.setHour(1);
        config.setMinute(0);
        return config;
    }
}
