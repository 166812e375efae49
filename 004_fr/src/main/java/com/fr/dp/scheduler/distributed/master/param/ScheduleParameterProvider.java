package com.fr.dp.scheduler.distributed.master.param;

import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;

/**
 * 提供参数
 */
public interface ScheduleParameterProvider {

    /**
     * 为JOB继承而来的参数
     * @param workId 作业ID
     * @param executeId 作业执行ID
     * @param jobId JOB ID
     * @return 预定义的参数列表
     */
    ParamGroup createParametersOfJob(String workId, String executeId, String jobId);
}
