/*
 * Serializable description of one job firing, sent through a message queue to a worker node: the
 * job's name, group, class name, fire time and job data.
 */
package com.fr.scheduler.job.mq;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 经消息队列分派给工作节点的一次任务执行
 */
public class MQJobInfo implements Serializable {

    private static final long serialVersionUID = 3284762119875029934L;

    private final String jobName;
    private final String jobGroup;
    private final String jobClass;
    private final Date fireTime;
    /**
     * Declared as HashMap rather than Map so the field type itself is serializable. The stored
     * values must also be serializable for the object to be sent.
     */
    private final HashMap<String, Object> jobData;

    public MQJobInfo(String jobName, String jobGroup, String jobClass, Date fireTime, Map<String, Object> jobData) {
        this.jobName = jobName;
        this.jobGroup = jobGroup;
        this.jobClass = jobClass;
        this.fireTime = fireTime;
        // A null map becomes an empty one; otherwise the entries are copied, so later changes to
        // the caller's map do not reach this object.
        this.jobData = jobData == null ? new HashMap<>() : new HashMap<>(jobData);
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public String getJobClass() {
        return jobClass;
    }

    public Date getFireTime() {
        return fireTime;
    }

    public Map<String, Object> getJobData() {
        return jobData;
    }
}
