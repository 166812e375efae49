package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.StandardTask;
import com.lorbenex.polars.execution.task.TaskType;

import java.util.Objects;

/**
 * One stage of a job. Its name is the job name, a marker, the attempt id and the stage index, so
 * the job name can be read back from it.
 */
public class Stage extends StandardTask {
    private static final String STAGE_MARK = "@stage_";

    private final Job job;
    final int index;

    public Stage(Job job, int index, String stageName, TaskType taskType, String tableSpace,
                 TaskStateTimer taskStateTimer, String description) {
        super(new TaskIdentity(stageName, job.getTaskIdentity().getId(), job.getTaskIdentity().getAttemptId()),
                taskType, System.currentTimeMillis(), tableSpace, taskStateTimer, description);
        this.job = Objects.requireNonNull(job, "job is null");
        this.index = index;
    }

    /**
     * For example "etl_a@stage_0_2" for stage 2 of the first attempt of job "etl_a".
     */
    public static String getStageName(int index, int attemptId, String jobName) {
        return jobName + STAGE_MARK + attemptId + "_" + index;
    }

    /**
     * The job name inside a stage name; a name that is not a stage name is returned unchanged.
     */
    public static String getJobNameFromStageName(String stageName) {
        int mark = stageName.lastIndexOf(STAGE_MARK);
        return mark < 0 ? stageName : stageName.substring(0, mark);
    }

    public Job getJob() {
        return job;
    }

    public int getIndex() {
        return index;
    }
}
