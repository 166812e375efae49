/*
 * Turns run, retry and job requests into a Configuration and submits it to WorkScheduleService,
 * whose return value is handed back to callers; termination also goes to that scheduler. Fresh
 * runs convert a name-to-value map into ParamEntity objects, while retries reuse the given list
 * and read the original trigger time from it. Retry paths create an executeId before submitting,
 * so an id is still returned when submission fails.
 */
package com.fr.dp.devwork.instance.application.services.impl;

import com.lorbenex.polars.utils.UUID;
import com.fr.dp.devwork.instance.application.services.WorkExecuteService;
import com.fr.dp.devwork.instance.domain.entities.JobExecuteConf;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Service
public class WorkExecuteServiceImpl implements WorkExecuteService {

    /**
     * Name of the retry parameter whose value, expected to be a Long, supplies the original
     * trigger time.
     */
    private static final String RETRY_TRIGGER_TIME_KEY = "$retryTriggerTime";

    @Autowired
    private WorkScheduleService workScheduleService;
    @Autowired
    private DataDevScheduleService dataDevScheduleService;

    @Override
    public String execute(String workId, String workVersion, DPTriggerMethod triggerMethod, final String triggerBy, Map<String, Object> params) {
        try {
            List<ParamEntity> paramEntities = convertParams(params);
            // A "triggerTime" entry in params must be a Long or the cast fails, and without one
            // the current time is used; the entry also stays in params, so it becomes a NUMBER
            // param as well.
            Configuration configuration = createWorkConfiguration(workVersion, triggerBy, "complete", triggerMethod, (Long) params.getOrDefault("triggerTime", System.currentTimeMillis()), null, paramEntities);
            return executeJobs(workId, configuration);
        } catch (Exception e) {
            // Manual runs get the exception; every other trigger only logs it and receives an
            // empty string instead of a result.
            if (triggerMethod == DPTriggerMethod.MANUAL) {
                throw e;
            }
            DPLogger.getLogger().error(String.format("Execute workBook[%s] failed!", workId), e);
            return "";
        }
    }

    /**
     * The type follows the value's runtime class: 3 gives NUMBER, true gives BOOLEAN, and "x" or
     * null gives STRING, since null fails both instanceof tests; each map entry yields exactly one
     * param.
     */
    private List<ParamEntity> convertParams(Map<String, Object> params) {
        return params.entrySet().stream().map(entry -> {
            Object value = entry.getValue();
            String paramValueType;
            if (value instanceof Number) {
                paramValueType = DPParamValueType.NUMBER.name();
            } else if (value instanceof Boolean) {
                paramValueType = DPParamValueType.BOOLEAN.name();
            } else {
                paramValueType = DPParamValueType.STRING.name();
            }
            return ParamEntity.Builder.aParamEntity().withName(entry.getKey()).withValue(value).withValueType(paramValueType).build();
        }).collect(Collectors.toList());
    }

    @Override
    public String executeWorkAndDownstream(String workId, String workVersion, DPTriggerMethod triggerMethod, final String triggerBy, Map<String, Object> params) {
        try {
            // Casting to primitive long here, unlike in execute, makes an explicit null
            // "triggerTime" value throw NullPointerException, which is rethrown for manual runs
            // and logged otherwise.
            Configuration configuration = createWorkConfiguration(workVersion, triggerBy, "complete", triggerMethod, (long) params.getOrDefault("triggerTime", System.currentTimeMillis()), null, this.convertParams(params));
            // Apart from the log text, this flag is the only difference between this call and
            // execute.
            configuration.set("runWorkDownstream", true);
            return executeJobs(workId, configuration);
        } catch (Exception e) {
            if (triggerMethod == DPTriggerMethod.MANUAL) {
                throw e;
            }
            DPLogger.getLogger().error(String.format("Execute workBook and downstream [%s] failed!", workId), e);
            return "";
        }
    }

    @Override
    public String executeRetry(String workId, String triggerBy, String sourceExecuteId, List<ParamEntity> params) {
        // The id is created before the try so the catch can return it and is stored in the
        // configuration; on success the scheduler's return value is passed back instead.
        String executeId = UUID.randomUUID();
        try {
            // Retries always use the published version and MANUAL_RETRY, and link back to the
            // earlier run through sourceExecuteId.
            Configuration configuration = createWorkConfiguration(WorkVersion.PUBLISHED.getName(), triggerBy, "complete", DPTriggerMethod.MANUAL_RETRY, getOriginTriggerTime(params), sourceExecuteId, params);
            configuration.set("executeId", executeId);
            return executeJobs(workId, configuration);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("retry Execute workBook[%s] failed!", workId), e);
            return executeId;
        }
    }

    @Override
    public String executeWorkAndDownstreamRetry(String workId, String triggerBy, String sourceExecuteId, List<ParamEntity> params) {
        String executeId = UUID.randomUUID();
        try {
            Configuration configuration = createWorkConfiguration(WorkVersion.PUBLISHED.getName(), triggerBy, "complete", DPTriggerMethod.MANUAL_RETRY, getOriginTriggerTime(params), sourceExecuteId, params);
            configuration.set("executeId", executeId);
            configuration.set("runWorkDownstream", true);
            return executeJobs(workId, configuration);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("retry Execute workBook[%s] and downstream failed!", workId), e);
            return executeId;
        }
    }

    private long getOriginTriggerTime(List<ParamEntity> params) {
        // A param with a null value maps to an empty Optional, so the current time is used; a
        // non-Long value throws ClassCastException, which the retry callers catch and log.
        return (Long) params.stream().filter(p -> RETRY_TRIGGER_TIME_KEY.equals(p.getName())).findFirst().map(ParamEntity::getValue).orElse(System.currentTimeMillis());
    }

    @Override
    public String executeJobsRetry(JobExecuteConf conf) {
        String executeId = UUID.randomUUID();
        // The configuration is built outside the try, so a failure in toConfiguration reaches the
        // caller instead of returning the new id.
        Configuration configuration = conf.toConfiguration();
        configuration.set("executeId", executeId);
        try {
            return executeJobs(conf.getWorkId(), configuration);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Execute workBook[%s] Job[%s] failed!", conf.getWorkId(), conf.getJobId()), e);
            return executeId;
        }
    }

    @Override
    public String executeJobs(JobExecuteConf conf) {
        // Unlike executeJobsRetry, this sets no executeId and catches no failure.
        return executeJobs(conf.getWorkId(), conf.toConfiguration());
    }

    private String executeJobs(String id, Configuration configuration) {
        return workScheduleService.submitWork(id, configuration);
    }

    /**
     * Every caller here passes "complete" as the type, jobId is always set to null, and
     * sourceExecuteId is null for fresh runs.
     */
    private Configuration createWorkConfiguration(String workVersion, String triggerBy, String type, DPTriggerMethod triggerMethod, Long triggerTime, String sourceExecuteId, List<ParamEntity> params) {
        Configuration configuration = Configuration.newDefault();
        configuration.set("workVersion", workVersion);
        configuration.set("triggerMethod", triggerMethod.name());
        configuration.set("triggerBy", triggerBy);
        configuration.set("triggerTime", triggerTime);
        configuration.set("jobId", null);
        configuration.set("type", type);
        configuration.set("sourceExecuteId", sourceExecuteId);
        configuration.set("params", params);
        return configuration;
    }

    @Override
    public void terminateJob(String workId) {
        workScheduleService.terminateWork(workId);
    }

    @Override
    public void terminateJob(List<WorkSession> sessions) {
        // Each session is terminated by its own work id and execute id, and an empty list does
        // nothing.
        for (WorkSession workSession : sessions) {
            workScheduleService.terminateWork(workSession.getWorkId(), workSession.getExecuteId());
        }
    }
}
