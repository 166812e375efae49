/*
 * Merges real-time job configurations over defaults, validates them and hands them to the embedded
 * engine. Status, pausing, exiting and table re-sync all delegate to the RealtimeJobManager
 * singleton, keyed by the task id string.
 */
package com.fr.dp.integration.job;

import com.fr.dp.integration.EmbeddedRealEngine;
import com.fr.dp.integration.common.util.JobConfiguration;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.integration.core.util.JobConfigurationValidate;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 实时同步作业服务
 */
public class FineRealtimeJobService implements RealtimeJobService {

    public static FineRealtimeJobService INSTANCE = new FineRealtimeJobService();

    public Configuration createJobConf(Configuration jobConf) {

        JobConfiguration jobConfiguration = JobConfiguration.newDefault();
        jobConfiguration.merge(jobConf, true);
        JobConfigurationValidate.doValidate(jobConfiguration);
        return jobConfiguration.clone();
    }

    public PipelineExecuteResult executeJob(Configuration configuration) {
        // Returns the engine's result unchanged; the caller checks isSuccess or reads the optional
        // error code.
        return EmbeddedRealEngine.entry(configuration);
    }

    @Override
    public boolean isRunning(String fdlTaskId) {
        return RealtimeJobManager.getInstance().containsJob(fdlTaskId);
    }

    @Override
    public void pauseRealTimeJob(String fdlTaskId) {
        // Pause and exitRealTimeJob make the same closeJob call, and only the flag differs: false
        // here, true for exit.
        RealtimeJobManager.getInstance().closeJob(fdlTaskId, false);
    }

    public void exitRealTimeJob(String fdlTaskId) {
        RealtimeJobManager.getInstance().closeJob(fdlTaskId, true);
    }

    @Override
    public void reSyncTables(String fdlTaskId, List<Configuration> tableConfList) {
        // The table configurations go straight to the manager; what happens on an empty list is up
        // to the manager.
        RealtimeJobManager.getInstance().reSyncTables(fdlTaskId, tableConfList);
    }


}
