/*
 * Merges the runs of one inner job across loop iterations. The constructor copies the job's
 * identity from a JobLogInfo. Update calls then widen the start and finish window and change the
 * status, except that a "FAILED" status is never replaced.
 */
package com.fr.dp.monitor.log;

public class LoopInnerJobInfo {

    private String jobId;
    private String jobName;
    private String jobTypeName;
    private long startTime;
    private long finishTime;
    private String jobStatus;

    public LoopInnerJobInfo(JobLogInfo jobLogInfo) {
        this.jobId = jobLogInfo.getJobId();
        this.jobName = jobLogInfo.getJobName();
        this.jobTypeName = jobLogInfo.getJobTypeName();
        // Sentinels, so the first update call always replaces them; without any update, the
        // getters return Long.MAX_VALUE and Long.MIN_VALUE.
        this.startTime = Long.MAX_VALUE;
        this.finishTime = Long.MIN_VALUE;
    }

    public void updateFinishTime(long finishTime) {
        if (finishTime > this.finishTime) {
            this.finishTime = finishTime;
        }
    }

    public void updateStartTime(long startTime) {
        if (startTime < this.startTime) {
            this.startTime = startTime;
        }
    }

    public void updateJobStatus(String jobStatus) {
        // Once "FAILED" is stored it is kept; otherwise the last status wins. For example,
        // RUNNING, then FAILED, then SUCCESS leaves FAILED.
        if (!"FAILED".equals(this.jobStatus)) {
            this.jobStatus = jobStatus;
        }
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getJobStatus() {
        return jobStatus;
    }
}
