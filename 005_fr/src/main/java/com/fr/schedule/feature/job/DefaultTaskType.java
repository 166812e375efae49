/*
 * Binds stored task type 0 to DefaultScheduleJob, so the scheduler runs tasks of this type through
 * that job class.
 */
package com.fr.schedule.feature.job;

import com.fr.schedule.base.type.TaskType;
import com.fr.third.v2.org.quartz.Job;

/**
 * The kind of ordinary schedule tasks, stored as 0.
 */
public class DefaultTaskType extends TaskType {

    public static final int VALUE = 0;

    @Override
    public int toInteger() {
        return VALUE;
    }

    @Override
    public Class<? extends Job> getJobClass() {
        return DefaultScheduleJob.class;
    }
}
