/*
 * Carries a type string alongside three log payloads: extract, job and work. Nothing in this class
 * links type to which payload is set.
 */
package com.fr.dp.monitor.log;

public class MonitorSerializeEntity {

    /**
     * Names the three payload kinds the entity has fields for.
     */
    public enum Logs {
        EXTRACT_LOG,
        JOBS_LOG,
        WORK_LOG
    }

    String type;

    ExtractLogInfo extractLogInfo;

    JobLogInfo jobLogInfo;

    WorkLogInfo workLogInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ExtractLogInfo getExtractLogInfo() {
        return extractLogInfo;
    }

    public void setExtractLogInfo(ExtractLogInfo extractLogInfo) {
        this.extractLogInfo = extractLogInfo;
    }

    public JobLogInfo getJobLogInfo() {
        return jobLogInfo;
    }

    public void setJobLogInfo(JobLogInfo jobLogInfo) {
        this.jobLogInfo = jobLogInfo;
    }

    public WorkLogInfo getWorkLogInfo() {
        return workLogInfo;
    }

    public void setWorkLogInfo(WorkLogInfo workLogInfo) {
        this.workLogInfo = workLogInfo;
    }
}
