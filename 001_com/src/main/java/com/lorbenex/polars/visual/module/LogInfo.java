package com.lorbenex.polars.visual.module;

import java.util.List;

/**
 * The status of a terminal session and the log lines it produced.
 */
public class LogInfo {
    private final String logStatus;
    private final List<String> logs;

    public LogInfo(String logStatus, List<String> logs) {
        this.logStatus = logStatus;
        this.logs = logs;
    }

    public String getLogStatus() {
        return logStatus;
    }

    public List<String> getLogs() {
        return logs;
    }
}
