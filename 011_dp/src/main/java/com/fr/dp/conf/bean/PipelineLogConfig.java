/*
 * Log settings of a pipeline: customLogLevel is a primitive defaulting to false, and logLevel
 * holds the chosen level as a string that stays null until set.
 */
package com.fr.dp.conf.bean;

public class PipelineLogConfig {

    private boolean customLogLevel;

    private String logLevel;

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
