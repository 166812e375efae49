/*
 * Records one execution of a work: its ids, status, start and finish times, per-job logs, parent
 * and child links, and a timeline of WorkStatusLog entries. addWorkStatusLog adds a status only if
 * the timeline lacks it, and other methods feed the timeline: ofStart and setStartTime add
 * BUILD_BEGIN, setBuildLogInfo adds the build outcome, and setJobLogInfos infers RUNNING and a
 * final state for finished works. Because setJobLogInfos reads workStatus and finishTime, both
 * must be set before it for its derived entries to use them.
 */
package com.fr.dp.monitor.log;

import com.fr.common.util.Collections;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.monitor.log.message.LogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkLogInfo implements MonitorLogInfo, Serializable {
    String workId;

    String executorId;

    String workStatus;

    List<WorkStatusLog> workStatusLogs;

    long startTime;

    long finishTime;

    List<JobLogInfo> jobLogInfos;

    String parent;

    /**
     * ConcurrentHashMap rejects null keys and values, so addChild throws NullPointerException if
     * either id is null.
     */
    ConcurrentHashMap<String, String> children; // key : job id, value : executor id of childWork

    public WorkLogInfo() {
        jobLogInfos = new ArrayList<>();
        workStatusLogs = new ArrayList<>();
        children = new ConcurrentHashMap<>();
    }

    public static WorkLogInfo ofStart(String id, String executorId, String status, long startTime) {
        WorkLogInfo workLogInfo = new WorkLogInfo();
        workLogInfo.setWorkId(id);
        workLogInfo.setExecutorId(executorId);
        workLogInfo.setWorkStatus(status);
        // Adding BUILD_BEGIN first means the setStartTime call below finds it and adds no second
        // one.
        workLogInfo.addWorkStatusLog(new WorkStatusLog("BUILD_BEGIN", startTime));
        workLogInfo.setStartTime(startTime);
        return workLogInfo;
    }

    public String getWorkId() {
        return workId;
    }

    public void setJobLogInfos(List<JobLogInfo> jobLogInfos) {
        this.jobLogInfos = jobLogInfos;
        // Derivation runs only for a non-empty job list on a FINISHED work that has no RUNNING
        // entry yet, so calling this again adds nothing.
        if (!Collections.isEmpty(jobLogInfos) && "FINISHED".equals(workStatus)
                && workStatusLogs.stream().noneMatch(workStatusLog -> "RUNNING".equals(workStatusLog.getStatus()))) {
            addWorkStatusLog(new WorkStatusLog("RUNNING", jobLogInfos.get(0).getStartTime()));
            // FAILED outranks TERMINATE: jobs FINISHED, TERMINATE and FAILED yield ERROR; with
            // TERMINATE but no FAILED the result is INTERRUPT, otherwise SUCCESS, each stamped
            // with finishTime.
            if (jobLogInfos.stream().anyMatch(jobLogInfo -> "FAILED".equals(jobLogInfo.getJobStatus()))) {
                addWorkStatusLog(new WorkStatusLog("ERROR", finishTime));
            } else if (jobLogInfos.stream().anyMatch(jobLogInfo -> "TERMINATE".equals(jobLogInfo.getJobStatus()))) {
                addWorkStatusLog(new WorkStatusLog("INTERRUPT", finishTime));
            } else {
                addWorkStatusLog(new WorkStatusLog("SUCCESS", finishTime));
            }
        }
    }

    @Override
    @JsonIgnore
    public String getId() {
        return workId;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public List<WorkStatusLog> getWorkStatusLogs() {
        return workStatusLogs;
    }

    public List<JobLogInfo> getJobLogInfos() {
        return jobLogInfos;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setWorkStatusLogs(List<WorkStatusLog> workStatusLogs) {
        // Keeps the given list itself, so later adds by this class go into the caller's list.
        this.workStatusLogs = workStatusLogs;
    }

    public void addWorkStatusLog(WorkStatusLog workStatusLog) {
        // 每种状态只保留一条记录
        if (workStatusLogs.stream().noneMatch(
                item -> item.getStatus().equals(workStatusLog.getStatus()))) {
            // The first entry for a status wins; a later one with the same status but another time
            // or message is dropped.
            workStatusLogs.add(workStatusLog);
        }
    }

    public void setBuildLogInfo(BuildLog buildLogInfo) {
        if (buildLogInfo.isSuccess()) {
            addWorkStatusLog(new WorkStatusLog("BUILD_SUCCESS", buildLogInfo.getTimestampMark()));
        } else {
            WorkStatusLog workStatusLog = new WorkStatusLog(
                    "BUILD_FAILED", buildLogInfo.getTimestampMark());
            // On failure the status entry carries an ERROR message with the formatted build log.
            workStatusLog.recordLog(new LogInfo(LogLevel.ERROR.getName(), buildLogInfo.formatLog()));
            addWorkStatusLog(workStatusLog);

        }
    }

    public void addJobLogInfo(JobLogInfo jobLogInfo) {
        jobLogInfos.add(jobLogInfo);
    }

    public void setStartTime(long startTime) {
        // 没有BUILD_BEGIN状态时补上一条，放在最前面
        if (workStatusLogs.stream().noneMatch(
                workStatusLog -> "BUILD_BEGIN".equals(workStatusLog.getStatus())
        )) {
            WorkStatusLog workStatusLog = new WorkStatusLog("BUILD_BEGIN", startTime);
            if (workStatusLogs.isEmpty()) {
                workStatusLogs.add(workStatusLog);
            } else {
                workStatusLogs.add(0, workStatusLog);
            }
        }
        // startTime is updated even when BUILD_BEGIN already exists, and that entry keeps its own
        // time.
        this.startTime = startTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Map<String, String> getChildren() {
        // Returns the live map, so changes made through it show up in this log.
        return children;
    }

    public void setChildren(ConcurrentHashMap<String, String> children) {
        this.children = children;
    }

    public void addChild(String parentJobId, String childExecutorId) {
        children.put(parentJobId, childExecutorId);
    }
}
