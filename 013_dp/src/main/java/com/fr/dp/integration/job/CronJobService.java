package com.fr.dp.integration.job;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.util.Configuration;

import java.util.concurrent.ExecutionException;

public interface CronJobService extends JobService {
    /**
     * Shared instance through which callers reach the cron job service.
     */
    CronJobService INSTANCE = new FineCronJobService();

    /**
     * 根据jobId加载配置并执行任务
     *
     * @param jobId            任务的唯一标识ID
     * @param logChangeListener 日志监听
     */
    void executeJob(int jobId, LogChangeListener logChangeListener);

    /**
     * 异步执行根据jobId加载执行的Job
     *
     * @param jobId job id
     */
    void asyncExecuteJob(int jobId) throws ExecutionException, InterruptedException;


    /**
     * 异步执行直接从configuration读取配置的Job
     *
     * @param configuration job conf
     */
    void asyncExecuteJob(Configuration configuration) throws ExecutionException, InterruptedException;

    /**
     * Returns the current communication of a job that is running.
     */
    Communication collectJobInfo(int jobId);

    /**
     * 收集job的内存占用
     *
     * @param jobId job id
     * @return 内存占用
     */
    long getJobMemory(int jobId);

    /**
     * Tells whether the job currently has a registered communicator.
     */
    boolean isRunning(int jobId);
}
