/*
 * Default methods build a job configuration from defaults plus the caller's settings, register it
 * in the shared JobCenter, and read it back by id.
 */
package com.fr.dp.integration.job;

import com.fr.dp.integration.common.util.JobConfiguration;
import com.fr.dp.integration.core.util.JobConfigurationValidate;
import com.fr.dp.util.Configuration;

public interface JobService {

    /**
     * 以默认配置创建Job，合并传入的配置并校验后放入JobCenter
     *
     * @param conf  传入的配置
     *
     * @return new jobConfiguration
     */
    default Configuration createJobConf(Configuration conf){
        JobConfiguration jobConfiguration = JobConfiguration.newDefault();
        jobConfiguration.merge(conf, true);
        // Validation runs on the merged result, before anything is stored.
        JobConfigurationValidate.doValidate(jobConfiguration);
        JobCenter.get().putJob(jobConfiguration);
        return jobConfiguration.clone();
    }

    /**
     * 根据jobid获取指定的Job
     *
     * @param jobId jobid
     *
     * @return job
     */
    default Configuration getJobConf(int jobId) {
        // getJob returns null for an unknown id, so this throws NullPointerException rather than
        // returning null.
        return JobCenter.get().getJob(jobId).clone();
    }
}
