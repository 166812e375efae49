/*
 * Mutable holder pairing the customLogLevel flag with a log level string; the no-argument
 * constructor leaves the flag false and the level null, while the other sets both.
 */
package com.fr.dp.log.domain;

public class WorkLogConfigBean {
    private boolean customLogLevel;
    private String logLevel;

    public WorkLogConfigBean() {
    }

    public WorkLogConfigBean(boolean customLogLevel, String logLevel) {
        this.customLogLevel = customLogLevel;
        this.logLevel = logLevel;
    }

    public boolean isCustomLogLevel() {
        return customLogLevel;
    }

    public void setCustomLogLevel(boolean customLogLevel) {
        this.customLogLevel = customLogLevel;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
}
