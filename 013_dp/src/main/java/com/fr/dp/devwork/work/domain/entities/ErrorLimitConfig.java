package com.fr.dp.devwork.work.domain.entities;

import java.io.Serializable;

/**
 * Dirty-record limit of a work: when enabled, the run fails once more than limit records fail.
 * Read as "errorLimit.enable" and "errorLimit.limit".
 */
public class ErrorLimitConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enable;

    private int limit;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Disabled, with a limit of 0.
     */
    public static ErrorLimitConfig createDefault() {
        ErrorLimitConfig config = new ErrorLimitConfig();
        config.setEnable(false);
        config.setLimit(0);
        return config;
    }
}
