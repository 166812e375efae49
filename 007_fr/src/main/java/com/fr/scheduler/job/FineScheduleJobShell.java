/*
 * Immutable holder for everything needed to submit one platform job: its name, group, job class,
 * trigger, data map, and whether an existing job under the same key is cleared first. Values are
 * collected on the nested Builder and copied once into the shell by the private constructor, so a
 * shell never changes after build.
 */
package com.fr.scheduler.job;

import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.Trigger;

/**
 * 提交一个定时任务所需的信息
 */
public class FineScheduleJobShell {

    private final String name;
    private final String group;
    private final Class<? extends FineScheduleJob> clazz;
    private final Trigger trigger;
    private final JobDataMap jobDataMap;
    private final boolean cleanExist;

    /**
     * Copies the builder's current values, so the builder can keep changing and be reused without
     * affecting shells already built.
     */
    private FineScheduleJobShell(Builder builder) {
        this.name = builder.name;
        this.group = builder.group;
        this.clazz = builder.clazz;
        this.trigger = builder.trigger;
        this.jobDataMap = builder.jobDataMap;
        this.cleanExist = builder.cleanExist;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public Class<? extends FineScheduleJob> getClazz() {
        return clazz;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public JobDataMap getJobDataMap() {
        return jobDataMap;
    }

    /**
     * Whether a job with the same name and group is removed before this one is added.
     */
    public boolean isCleanExist() {
        return cleanExist;
    }

    /**
     * Fluent collector of shell values; each setter returns the same builder so calls can be
     * chained. Nothing is required or checked: unset references stay null and cleanExist stays
     * false.
     */
    public static class Builder {
        private String name;
        private String group;
        private Class<? extends FineScheduleJob> clazz;
        private Trigger trigger;
        private JobDataMap jobDataMap;
        private boolean cleanExist;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder group(String group) {
            this.group = group;
            return this;
        }

        public Builder clazz(Class<? extends FineScheduleJob> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder trigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder jobDataMap(JobDataMap jobDataMap) {
            this.jobDataMap = jobDataMap;
            return this;
        }

        public Builder cleanExist(boolean cleanExist) {
            this.cleanExist = cleanExist;
            return this;
        }

        /**
         * Each call makes a new shell from the values set so far, without validating them.
         */
        public FineScheduleJobShell build() {
            return new FineScheduleJobShell(this);
        }
    }
}
