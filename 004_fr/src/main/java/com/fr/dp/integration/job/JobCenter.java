/*
 * Keeps job configurations in process memory, in one shared instance reached through get().
 * Entries are keyed by each configuration's integer "jobid" entry, so storing, replacing and
 * removing all address the same slot for a given id.
 */
package com.fr.dp.integration.job;

import com.fr.dp.integration.common.util.JobConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * @description 使用单机内存管理Job配置
 */
public class JobCenter {
    private static final JobCenter INSTANCE = new JobCenter();
    private JobCenter() {
        // singleton
    }

    /**
     * Concurrent map, so threads can read and write jobs without extra locking.
     */
    private final Map<Integer, JobConfiguration> jobCache = new ConcurrentHashMap<>();

    public static JobCenter get() {
        return INSTANCE;
    }

    public JobConfiguration getJob(int jobid) {
        return jobCache.get(jobid);
    }

    public void putJob(JobConfiguration jobConfiguration) {
        // Overwrites any job already stored under the same jobid.
        jobCache.put(jobConfiguration.getInt("jobid"), jobConfiguration);
    }

    public JobConfiguration computeIfAbsent(int jobid, Function<Integer, JobConfiguration> function) {
        return jobCache.computeIfAbsent(jobid, function);
    }

    public JobConfiguration removeJob(int jobid) {
        return jobCache.remove(jobid);
    }

    public JobConfiguration replaceJob(JobConfiguration jobConfiguration) {
       // Replaces only when that jobid is already present; otherwise nothing is stored and null is
       // returned.
       return jobCache.replace(jobConfiguration.getInt("jobid"), jobConfiguration);
    }
}
