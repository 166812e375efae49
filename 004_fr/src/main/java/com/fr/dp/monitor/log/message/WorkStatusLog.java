/*
 * Holds one status of a run with the time it was reached, and collects the logs recorded under
 * that status through the recorder interface. recordLog appends to a list that the object owns,
 * and setLogInfos swaps in a new list. A fixed serialVersionUID keeps serialized forms compatible.
 */
package com.fr.dp.monitor.log.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A status a run reached ("BUILD_BEGIN", "RUNNING", "SUCCESS", ...), when it was reached, and the
 * logs written while in it.
 */
public class WorkStatusLog implements LogRecorder<LogInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private long time;

    /**
     * Starts empty, and setLogInfos turns null into a new empty list, so recordLog never meets a
     * null list.
     */
    private List<LogInfo> logInfos = new ArrayList<>();

    public WorkStatusLog() {
    }

    public WorkStatusLog(String status, long time) {
        this.status = status;
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<LogInfo> getLogInfos() {
        return logInfos;
    }

    public void setLogInfos(List<LogInfo> logInfos) {
        // A non-null list is stored as given, so later edits made by the caller show up in this
        // log.
        this.logInfos = logInfos == null ? new ArrayList<>() : logInfos;
    }

    /**
     * Appends the log.
     */
    @Override
    public void recordLog(LogInfo logInfo) {
        // No null or duplicate check is made: the same log added twice appears twice, in call
        // order.
        logInfos.add(logInfo);
    }
}
