/*
 * Fluent builder that turns a name, an optional group and a job class into a Quartz JobDetail. The
 * only setters for description and data map clear them, so build receives both as null unless a
 * field was set some other way.
 */
package com.fr.scheduler.tool;

import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobBuilder;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobDetail;

import java.util.Map;

/**
 * 任务构建
 */
public class FineJobBuilder {

    private String name;
    private String group;
    private String description;
    private Class<? extends Job> jobClass;
    private Map<?, ?> dataMap;

    private FineJobBuilder() {
    }

    public static FineJobBuilder newJob() {
        return new FineJobBuilder();
    }

    public FineJobBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public FineJobBuilder withGroup(String group) {
        this.group = group;
        return this;
    }

    public FineJobBuilder withoutDescription() {
        this.description = null;
        return this;
    }

    public FineJobBuilder withJobClass(Class<? extends Job> jobClass) {
        this.jobClass = jobClass;
        return this;
    }

    public FineJobBuilder withoutDataMap() {
        this.dataMap = null;
        return this;
    }

    public JobDetail build() {
        // storeDurably(false) makes the job non-durable, so Quartz drops it once no trigger refers
        // to it and it has to be scheduled together with a trigger.
        JobBuilder builder = JobBuilder.newJob(jobClass).withDescription(description).storeDurably(false);
        // Without a group, Quartz places the job in its default group.
        if (group == null) {
            builder.withIdentity(name);
        } else {
            builder.withIdentity(name, group);
        }
        // When a data map is present, it is copied into a new JobDataMap.
        if (dataMap != null) {
            builder.usingJobData(new JobDataMap(dataMap));
        }
        return builder.build();
    }
}
