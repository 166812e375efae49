/*
 * Keeps the job logs of a retried job keyed by retry number, along with the current and maximum
 * retry counts. A caller sets retryCount for the attempt and then calls updateJobLogInfo, which
 * files the log under that number in a FIFOCache built with capacity MAX_RETRY_LOG.
 */
package com.fr.dp.monitor.log.retry;

import com.fr.dp.cache.FIFOCache;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.MonitorLogInfo;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

/**
 * 重试日志信息
 */
public class RetryLogInfo implements MonitorLogInfo, Serializable {

    private static final long serialVersionUID = -5661189874395624203L;
    private static final int MAX_RETRY_LOG = 5;

    private String jobId;

    //当前重试次数
    private int retryCount;

    //最大重试次数
    private int retryMax;

    //固定长度的map
    private Map<Integer, JobLogInfo> logInfos;

    /**
     * Leaves logInfos null, so setLogInfos must run before updateJobLogInfo.
     */
    public RetryLogInfo() {
    }

    public RetryLogInfo(String jobId, int retryMax) {
        this.jobId = jobId;
        this.retryMax = retryMax;
        this.logInfos = new FIFOCache<Integer, JobLogInfo>(MAX_RETRY_LOG);
    }

    @Override
    public String getId() {
        return jobId;
    }

    public void setId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * 重试次数不参与序列化
     */
    @JsonIgnore
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryMax() {
        return retryMax;
    }

    public void setRetryMax(int retryMax) {
        this.retryMax = retryMax;
    }

    public Map<Integer, JobLogInfo> getLogInfos() {
        return logInfos;
    }

    public void setLogInfos(Map<Integer, JobLogInfo> logInfos) {
        this.logInfos = logInfos;
    }

    public void updateJobLogInfo(JobLogInfo jobLogInfo) {
        // Calling again without changing retryCount replaces the log stored for that attempt.
        logInfos.put(retryCount, jobLogInfo);
    }
}
