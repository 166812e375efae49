/*
 * Records one job run for display: timing, identity, status, an ordered list of TypeLogInfo
 * messages, retry details and named diagnostic JSON strings. Jackson reads the "type" property to
 * build either this class or LoopJobLogInfo. setErrorLog and setStepErrorLogInfos append messages,
 * setExtraMsg puts its message first, and recordLog overwrites an equal message in place or
 * appends a new one. Instances sort by startNanoTime.
 */
package com.fr.dp.monitor.log;

import com.fr.dp.monitor.constants.LogConstant;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.LogRecorder;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.log.retry.RetryLogInfo;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @see TypeLogInfo
 * 用于展示任务日志, 同时存在不同插件类型
 * <p>
 * 例如可以通过json字段 type 的值为 job 还是 loop 区分不同任务日志类型
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true)
@JsonSubTypes({
        // Type names come from LogConstant.JobLog: "job" builds this class and "loop" builds
        // LoopJobLogInfo.
        @JsonSubTypes.Type(value = JobLogInfo.class, name = LogConstant.JobLog.JOB),
        @JsonSubTypes.Type(value = LoopJobLogInfo.class, name = LogConstant.JobLog.LOOP)})
@JsonIgnoreProperties("type")
public class JobLogInfo implements MonitorLogInfo, Serializable, Comparable<JobLogInfo>, LogRecorder<TypeLogInfo> {

    /**
     * 任务启动的时间
     */
    long startTime;

    // Used only by compareTo for ordering; startTime stays the displayed start.
    long startNanoTime;

    long finishTime;

    String jobId;

    String jobName;

    String jobTypeName;

    String jobStatus;

    /**
     * 每个日志记录时如果已存在则进行覆盖, 不存在则进行添加
     */
    List<TypeLogInfo> logInfos;

    String subWorkId;

    /**
     * 重试信息
     */
    RetryLogInfo retryLogInfo;

    /**
     * 诊断信息
     */
    ConcurrentHashMap<String, String> diagnosticInfo;

    // Nano-based start used for ordering log entries.
    public long getStartNanoTime() {
        return startNanoTime;
    }

    public void setStartNanoTime(long startNanoTime) {
        this.startNanoTime = startNanoTime;
    }

    // Both collections start empty so the append methods and putDiagnosticInfo work on a new
    // instance.
    public JobLogInfo() {
        this.diagnosticInfo = new ConcurrentHashMap<>();
        this.logInfos = new ArrayList<>();
    }

    public String getJobId() {
        return jobId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    @JsonIgnore
    @Override
    public String getId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(long time) {
        this.finishTime = time;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    // Null or empty text is ignored; otherwise an ERROR entry is added at the end.
    public void setErrorLog(String errorLog) {
        if (StringUtils.isNotEmpty(errorLog)) {
            logInfos.add(new TypeLogInfo(LogLevel.ERROR.getName(), errorLog));
        }
    }

    // The BASIC message goes to index 0, so it is listed before every earlier message.
    public void setExtraMsg(String extraMsg) {
        if (StringUtils.isNotEmpty(extraMsg)) {
            TypeLogInfo logInfo = new TypeLogInfo(LogLevel.BASIC.getName(), extraMsg);
            if (logInfos.isEmpty()) {
                logInfos.add(logInfo);
            } else {
                logInfos.add(0, logInfo);
            }
        }
    }

    // Each step error becomes an ERROR StepLogInfo at the end of the list. The message is
    // formatted as "[step]:\nmessage"; for example, step "Load" with "timeout" gives
    // "[Load]:\ntimeout".
    public void setStepErrorLogInfos(List<StepErrorLogInfo> stepErrorLogInfos) {
        for(StepErrorLogInfo stepErrorLogInfo : stepErrorLogInfos) {
            logInfos.add(new StepLogInfo(
                    stepErrorLogInfo.getId(),
                    stepErrorLogInfo.getStepName(),
                    LogLevel.ERROR.getName(),
                    String.format("[%s]:\n%s", stepErrorLogInfo.getStepName(), stepErrorLogInfo.getErrorMessage()),
                    stepErrorLogInfo.getErrorLog(),
                    null));
        }
    }

    public List<TypeLogInfo> getLogInfos() {
        return logInfos;
    }

    public void setLogInfos(List<TypeLogInfo> logInfos) {
        this.logInfos = logInfos;
    }

    @Override
    public void recordLog(TypeLogInfo logInfo) {
        // Finds the first entry equal under TypeLogInfo.equals and overrides it in place.
        // Otherwise the entry is appended, so repeated records of the same entry keep one position
        // in the list.
        Optional<TypeLogInfo> first = logInfos.stream().filter(info -> logInfo.equals(info)).findFirst();
        if (first.isPresent()) {
            first.get().override(logInfo);
        } else {
            logInfos.add(logInfo);
        }
    }

    public String getSubWorkId() {
        return subWorkId;
    }

    public void setSubWorkId(String subWorkId) {
        this.subWorkId = subWorkId;
    }

    public RetryLogInfo getRetryLogInfo() {
        return retryLogInfo;
    }

    public void setRetryLogInfo(RetryLogInfo retryLogInfo) {
        this.retryLogInfo = retryLogInfo;
    }

    public ConcurrentHashMap<String, String> getDiagnosticInfo() {
        return diagnosticInfo;
    }

    public void setDiagnosticInfo(ConcurrentHashMap<String, String> diagnosticInfo) {
        // A null value becomes an empty map, so putDiagnosticInfo still works after deserializing
        // a log without diagnostics.
        this.diagnosticInfo = diagnosticInfo == null ? new ConcurrentHashMap<>() : diagnosticInfo;
    }

    public void putDiagnosticInfo(String name, String json) {
        this.diagnosticInfo.put(name, json);
    }

    @Override
    public int compareTo(JobLogInfo compare) {
        // Ascending by startNanoTime; Long.compare avoids the overflow that subtracting two longs
        // could cause.
        return Long.compare(getStartNanoTime(), compare.getStartNanoTime());
    }

    // Returns the "job" subtype name from LogConstant.JobLog.
    public String getType() {
        return LogConstant.JobLog.JOB;
    }
}
