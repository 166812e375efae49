/*
 * Validates job configurations for full sync and builds a RealTimeFullSyncJobContainer from them.
 * Validation merges the caller's settings over defaults. Building the container loads the engine
 * for the numeric job id and points the transport channel and statistics collector at the
 * full-sync classes. A caller is expected to pass the output of createJobConf into
 * createExecuteJob. When setup fails, a FAILED entry carrying the cause is stored under the job
 * identifier in the communicator's map, and then the exception propagates. Running state comes
 * from the cron job service, not from this class.
 */
package com.fr.dp.integration.job;

import com.fr.dp.integration.Engine;
import com.fr.dp.integration.common.util.JobConfiguration;
import com.fr.dp.integration.core.job.RealTimeFullSyncJobContainer;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.util.ConfigParser;
import com.fr.dp.integration.core.util.JobConfigurationValidate;
import com.fr.dp.integration.enums.State;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

/**
 * 全量同步作业服务
 */
public class FineRealtimeFullJobService implements RealtimeJobService {

    /**
     * Shared instance; the class keeps no per-job state, so one object can serve every job.
     */
    public static FineRealtimeFullJobService FULL_INSTANCE = new FineRealtimeFullJobService();

    /**
     * 全量通道类
     */
    private static final String CHANNEL_CLASS = "com.fr.dp.integration.core.channel.FullSyncChannel";
    /**
     * 全量状态统计类
     */
    private static final String TASK_CLASS = "com.fr.dp.integration.core.statistics.plugin.FullSyncPluginCollector";

    public Configuration createJobConf(Configuration jobConf) {
        JobConfiguration jobConfiguration = JobConfiguration.newDefault();
        // Merging onto the defaults before validation fills in any keys the caller left out, so
        // doValidate checks the combined configuration.
        jobConfiguration.merge(jobConf, true);
        JobConfigurationValidate.doValidate(jobConfiguration);
        return jobConfiguration.clone();
    }

    /*
     * new RealTimeFullSyncJobContainer
     */
    public RealTimeFullSyncJobContainer createExecuteJob(Configuration configuration, AbsContainerCommunicator communicator) {
        String jobId = configuration.getString("jobid");
        // This parse runs outside the try, so a non-numeric jobid throws NumberFormatException and
        // no FAILED entry is recorded in the communicator.
        long pipelineTaskId = Long.parseLong(jobId);
        String jobIdentifier = configuration.getString("job.jobIdentifier");
        try {
            //读取配置文件
            ConfigParser.getRealtimeCoreConf();
            // If reading the core config or loading the engine throws, the channel and collector
            // keys below are never set and the catch block records the failure.
            Engine.load(pipelineTaskId, configuration);
            //设置channel class
            configuration.set("core.transport.channel.class", CHANNEL_CLASS);
            //设置status collector class
            configuration.set("core.statistics.collector.plugin.taskClass", TASK_CLASS);
        } catch (Exception ex) {
            Communication communication = new Communication();
            communication.setId(jobIdentifier);
            communication.setState(State.FAILED);
            communication.setThrowable(ex);
            communication.setTimestamp(System.currentTimeMillis());
            // The entry is keyed by jobIdentifier, so a later entry for the same identifier
            // replaces this one.
            communicator.getCommunicationMap().put(jobIdentifier, communication);
            DPLogger.getLogger().error(String.format("table [%s] full synchronization failed, because %s", jobIdentifier, ex.getMessage()), ex);
            // Rethrown after recording, so the caller still gets the original exception and no
            // container is built.
            throw ex;
        }
        return new RealTimeFullSyncJobContainer(configuration, jobIdentifier, communicator);
    }

    @Override
    public boolean isRunning(String fdlTaskId) {
        // The id must be a decimal int; otherwise parseInt throws NumberFormatException before the
        // cron service is asked.
        return CronJobService.INSTANCE.isRunning(Integer.parseInt(fdlTaskId));
    }

    /**
     * Callback that takes an id and can be written as a lambda; nothing in this class calls it.
     */
    @FunctionalInterface
    public interface FullSyncCallback {
        void callback(String id);
    }

}
