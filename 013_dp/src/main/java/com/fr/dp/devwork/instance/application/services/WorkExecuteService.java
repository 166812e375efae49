package com.fr.dp.devwork.instance.application.services;

import com.fr.dp.devwork.instance.domain.entities.JobExecuteConf;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.service.DPService;
import com.fr.dp.service.ServiceType;

import java.util.List;
import java.util.Map;

/**
 * Turns run, retry and terminate requests for a work into scheduler calls.
 */
public interface WorkExecuteService extends DPService {

    /**
     * No service type by default. An implementation that needs one must override this.
     */
    @Override
    default ServiceType type() {
        return null;
    }

    /**
     * 执行数据开发任务
     * @param workId
     * @param workVersion
     * @param triggerMethod
     * @param triggerBy 触发人
     * @param params
     * @return 执行id
     */
    String execute(String workId, String workVersion, DPTriggerMethod triggerMethod, String triggerBy, Map<String, Object> params);

    /**
     * 执行数据开发任务及其下游作业
     * @param workId
     * @param workVersion
     * @param triggerMethod
     * @param triggerBy
     * @param params
     * @return
     */
    String executeWorkAndDownstream(String workId, String workVersion, DPTriggerMethod triggerMethod, String triggerBy, Map<String, Object> params);

    /**
     * 任务重新运行
     * @param workId
     * @param originExecuteId 原始记录id
     * @param params
     * @return
     */
    String executeRetry(String workId, String triggerBy, String originExecuteId, List<ParamEntity> params);

    /**
     * 任务及其下游重新运行
     * @param workId
     * @param originExecuteId
     * @param params
     * @return
     */
    String executeWorkAndDownstreamRetry(String workId, String triggerBy, String originExecuteId, List<ParamEntity> params);

    /**
     * 执行指定的其中的一个job
     * @param jobExecuteConf
     * @return
     */
    String executeJobs(JobExecuteConf jobExecuteConf);

    /**
     * 重新运行指定的其中的一个job
     * @param jobExecuteRetryConf
     * @return
     */
    String executeJobsRetry(JobExecuteConf jobExecuteRetryConf);

    /**
     * 终止任务执行的所有job
     * @param workId
     */
    void terminateJob(String workId);

    /**
     * 终止指定的任务job的执行
     * @param sessions
     */
    void terminateJob(List<WorkSession> sessions);
}
