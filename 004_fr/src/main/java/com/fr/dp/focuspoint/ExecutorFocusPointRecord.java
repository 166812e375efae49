/*
 * Turns one finished work run into metric records sent to MetricRegistry. It sends one TASK record
 * for the run, a NODE record per job and per loop-container inner job, and a CAL_NODE record per
 * computation statistic from RecordStatisticService. It also sends a FAILED CAL_NODE record for
 * each step error that matched no statistic. A map keyed by step id carries step errors between
 * the stages: node recording fills it, statistic recording removes the entries it reports, and the
 * remaining ones are sent last. That order must be kept. A job with retry information is
 * represented by the retry entry picked in parseJobLogInfo.
 */
package com.fr.dp.focuspoint;

import com.fr.dp.bind.BindService;
import com.fr.dp.focuspoint.entity.FDLExecInfo;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.LoopInnerJobInfo;
import com.fr.dp.monitor.log.LoopJobLogInfo;
import com.fr.dp.monitor.log.StepErrorLogInfo;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.message.LogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.monitor.log.retry.RetryLogInfo;
import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.scheduler.executor.ExecutorState;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.SystemUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.guava.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 执行环节记录埋点
 *
 */
public class ExecutorFocusPointRecord {

    /**
     * Any exception is only logged, but it stops the records not yet submitted for this run, so a
     * run can end up partly recorded.
     */
    public static void record(WorkLogInfo workLogInfo, String triggerBy) {
        try {
            setWorkFocusPoint(workLogInfo, triggerBy);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    private static void setWorkFocusPoint(WorkLogInfo workLogInfo, String triggerBy) {
        String workState = getWorkState(workLogInfo);
        // Lasting is whole seconds by integer division: a start of 1000 ms and a finish of 3500 ms
        // give 2.
        FDLExecInfo fdlExecInfo = FDLExecInfo.create(workLogInfo.getExecutorId(),
                workLogInfo.getWorkId(),
                FDLRecordType.TASK.getType(),
                FDLExecutorConstant.SCHEDULE_TYPE,
                workLogInfo.getStartTime(),
                workLogInfo.getFinishTime(),
                workState,
                (workLogInfo.getFinishTime() - workLogInfo.getStartTime()) / 1000);
        Map<String, String> bodyMap = Maps.newHashMap();
        // A "system" trigger is stored as "SYSTEM"; any other trigger is stored as its calMD5 hash
        // instead of the plain value.
        bodyMap.put(FDLExecutorConstant.EXEC_USER, "system".equals(triggerBy) ? "system".toUpperCase() : StringUtils.calMD5(triggerBy));
        fdlExecInfo.setBody(bodyMap);
        MetricRegistry.getMetric()
                .submit(fdlExecInfo);
        //存储节点错误日志
        Map<String, StepErrorLogInfo> stepErrorMap = new HashMap<>();
        // The node pass must finish before the statistic and error passes below. It fills
        // stepErrorMap, which setStepFocusPoint then drains of matched steps, leaving only
        // unmatched errors for setErrorStepFocusPoint.
        workLogInfo.getJobLogInfos()
                .forEach(e -> setNodeFocusPoint(workLogInfo.getExecutorId(), parseJobLogInfo(e), stepErrorMap));
        //计算节点埋点(从任务环节获取)
        setStepFocusPoint(workLogInfo.getWorkId(),
                workLogInfo.getExecutorId(),
                stepErrorMap);
        //计算节点错误埋点
        setErrorStepFocusPoint(stepErrorMap.values(), workLogInfo.getExecutorId());
    }

    /**
     * Starts at SUCCESS, becomes FAILED if any resolved job failed, and then becomes TERMINATE if
     * any job ended TERMINATE or TIMEOUT_TERMINATE. The termination check runs last, so it
     * overrides failure: one FAILED job plus one TIMEOUT_TERMINATE job gives TERMINATE. An empty
     * job list stays SUCCESS.
     */
    private static String getWorkState(WorkLogInfo workLogInfo) {
        String workState = ExecutorState.SUCCESS.name();
        //失败
        workState = workLogInfo.getJobLogInfos()
                .stream()
                .anyMatch(e -> ExecutorState.FAILED.name().equals(ExecutorFocusPointRecord.parseJobLogInfo(e).getJobStatus()))
                ? ExecutorState.FAILED.name() : workState;
        //任务终止/超时终止
        workState = workLogInfo.getJobLogInfos()
                .stream()
                .anyMatch(e -> ExecutorState.TERMINATE.name().equals(parseJobLogInfo(e).getJobStatus()) ||
                        ExecutorState.TIMEOUT_TERMINATE.name().equals(parseJobLogInfo(e).getJobStatus()))
                ? ExecutorState.TERMINATE.name() : workState;
        return workState;
    }

    /**
     * With retry information, returns the entry at index getRetryCount() of the retry log list; a
     * retry count of 2 picks the third entry. Without it, the job itself is returned.
     */
    private static JobLogInfo parseJobLogInfo(JobLogInfo jobLogInfo) {
        RetryLogInfo retryLogInfo = jobLogInfo.getRetryLogInfo();
        if (retryLogInfo != null) {
            return retryLogInfo.getLogInfos()
                    .get(retryLogInfo.getRetryCount());
        }
        return jobLogInfo;
    }

    /**
     * Lasting uses toSeconds, so fractions are dropped: 2999 ms gives 2. Error detail joins, with
     * newlines, the content of every ERROR-level log that is not a step log, and the body is
     * attached only when that text is non-empty. Step-level ERROR logs are collected into
     * stepErrorMap for the later stages.
     */
    private static void setNodeFocusPoint(String executeId, JobLogInfo jobLogInfo, Map<String, StepErrorLogInfo> stepErrorMap) {
        FDLExecInfo fdlExecInfo = FDLExecInfo.create(executeId,
                jobLogInfo.getJobId(),
                FDLRecordType.NODE.getType(),
                jobLogInfo.getJobTypeName(),
                jobLogInfo.getStartTime(),
                jobLogInfo.getFinishTime(),
                jobLogInfo.getJobStatus(),
                TimeUnit.MILLISECONDS.toSeconds(jobLogInfo.getFinishTime() - jobLogInfo.getStartTime()));
        Map<String, Object> bodyMap = Maps.newHashMap();
        String errorLog = jobLogInfo.getLogInfos()
                .stream()
                .filter(logInfo -> !(logInfo instanceof StepLogInfo) && LogLevel.ERROR == LogLevel.getLogLevel(logInfo.getLevel()))
                .map(LogInfo::getContent)
                .collect(Collectors.joining("\n"));
        if (StringUtils.isNotEmpty(errorLog)) {
            bodyMap.put(FDLExecutorConstant.ERR_DETAIL, errorLog);
            fdlExecInfo.setBody(bodyMap);
        }
        MetricRegistry.getMetric()
                .submit(fdlExecInfo);
        //存储循环容器内层节点数据
        setLoopContainerInnerNodeFocusPoint(executeId, jobLogInfo);
        //收集错误节点数据,用于后续计算节点log
        jobLogInfo.getLogInfos()
                .stream()
                .filter(logInfo -> logInfo instanceof StepLogInfo && LogLevel.ERROR == LogLevel.getLogLevel(logInfo.getLevel()))
                .map(logInfo -> (StepLogInfo) logInfo)
                .map(StepErrorLogInfo::new)
                .forEach(stepErrorLogInfo -> {
                    // put replaces any earlier error with the same step id, so the last one seen
                    // for a step wins; the returned previous value is not used.
                    StepErrorLogInfo info = stepErrorMap.put(stepErrorLogInfo.getId(), stepErrorLogInfo);
                });
    }

    /**
     * Only a LoopJobLogInfo has inner jobs. Each inner job becomes its own NODE record under the
     * outer execute id, without a body.
     */
    private static void setLoopContainerInnerNodeFocusPoint(String executeId, JobLogInfo jobLogInfo) {
        if (jobLogInfo instanceof LoopJobLogInfo) {
            Map<String, LoopInnerJobInfo> innerJobInfos = ((LoopJobLogInfo) jobLogInfo).getInnerJobInfos();
            innerJobInfos.values()
                    .forEach(jobInfo -> {
                        FDLExecInfo fdlExecInfo = FDLExecInfo.create(executeId,
                                jobInfo.getJobId(),
                                FDLRecordType.NODE.getType(),
                                jobInfo.getJobTypeName(),
                                jobInfo.getStartTime(),
                                jobInfo.getFinishTime(),
                                jobInfo.getJobStatus(),
                                TimeUnit.MILLISECONDS.toSeconds(jobInfo.getFinishTime() - jobInfo.getStartTime()));
                        MetricRegistry.getMetric()
                                .submit(fdlExecInfo);
                    });
        }
    }

    /**
     * Receives only the errors that setStepFocusPoint did not match and remove. A step id unknown
     * to STEP_TYPE_NAME gets an empty type name, while times and lasting are zero and the status
     * is FAILED.
     */
    private static void setErrorStepFocusPoint(Collection<StepErrorLogInfo> stepErrorLogInfos, String executeId) {
        for (StepErrorLogInfo stepErrorLogInfo : stepErrorLogInfos) {
            String stepTypeName = Optional.ofNullable(BindService.STEP_TYPE_NAME.get(stepErrorLogInfo.getId()))
                    .orElse("")
                    .toUpperCase();
            FDLExecInfo fdlExecInfo = FDLExecInfo.create(executeId,
                    stepErrorLogInfo.getId(),
                    FDLRecordType.CAL_NODE.getType(),
                    stepTypeName,
                    0l,
                    0l,
                    ExecutorState.FAILED.name(), 0.0);
            Map<String, Object> bodyMap = Maps.newHashMap();
            bodyMap.put(FDLExecutorConstant.ERR_DETAIL, stepErrorLogInfo.getErrorLog());
            fdlExecInfo.setBody(bodyMap);
            MetricRegistry.getMetric()
                    .submit(fdlExecInfo);
        }
    }

    /**
     * Loop-container statistics are aggregated per step by dealWithLoopNode. Every other statistic
     * becomes a SUCCESS CAL_NODE record keyed by its map key, with a type name looked up by its
     * step id and upper-cased. setRecordBody may later change that record to FAILED.
     */
    private static void setStepFocusPoint(String workId, String executeId, Map<String, StepErrorLogInfo> stepErrorMap) {
        Map<String, StatisticInfo> stringStatisticInfoMap = RecordStatisticService.SERVICE.get(workId);
        for (String key : stringStatisticInfoMap.keySet()) {
            StatisticInfo info = stringStatisticInfoMap.get(key);
            if (info instanceof LoopContainerStatisticInfo) {
                LoopContainerStatisticInfo loopInfo = (LoopContainerStatisticInfo) info;
                dealWithLoopNode(executeId, loopInfo.getSortedStatisticInfo(), stepErrorMap);
            } else {
                FDLExecInfo fdlExecInfo = FDLExecInfo.create(executeId,
                        key,
                        FDLRecordType.CAL_NODE.getType(),
                        BindService.STEP_TYPE_NAME.get(info.getStepId()).toUpperCase(),
                        TimeUtil.getTimestamp(info.getStartTime()),
                        TimeUtil.getTimestamp(info.getFinishTime()),
                        ExecutorState.SUCCESS.name(), 0.0);
                setRecordBody(fdlExecInfo, info, stepErrorMap);
            }
        }
    }

    /**
     * Only sync statistics get a body and a possible FAILED status; other statistics are submitted
     * as created. Lasting is set twice, first truncated to a long and then as the full double, so
     * the final value keeps fractions. Duration and traffic are strings parsed as doubles, so a
     * non-numeric value throws and ends in record's catch. A matched step error is removed from
     * the map so setErrorStepFocusPoint does not report it again.
     */
    private static void setRecordBody(FDLExecInfo execInfo, StatisticInfo info, Map<String, StepErrorLogInfo> stepErrorMap) {
        if (info instanceof StatisticSyncInfo) {
            Map<String, Object> bodyMap = Maps.newHashMap();
            StatisticSyncInfo syncInfo = (StatisticSyncInfo) info;
            execInfo.setLasting((long) Double.parseDouble(syncInfo.getDuration()));
            bodyMap.put(FDLExecutorConstant.EXEC_THROUGHPUT, SystemUtil.KBToMB(Double.parseDouble(syncInfo.getTotalTraffic())));
            bodyMap.put(FDLExecutorConstant.READ_ROWS, syncInfo.getReadCount());
            bodyMap.put(FDLExecutorConstant.WRITE_ROWS, syncInfo.getWriteCount());
            bodyMap.put(FDLExecutorConstant.UPDATE_ROWS, syncInfo.getUpdateCount());
            bodyMap.put(FDLExecutorConstant.DELETE_ROWS, syncInfo.getDeleteCount());
            bodyMap.put(FDLExecutorConstant.ERROR_ROWS, syncInfo.getFailCount());
            if (stepErrorMap.containsKey(syncInfo.getStepId())) {
                bodyMap.put(FDLExecutorConstant.ERR_DETAIL, stepErrorMap.get(syncInfo.getStepId()).getErrorLog());
                execInfo.setStatus(ExecutorState.FAILED.name());
                stepErrorMap.remove(syncInfo.getStepId());
            }
            execInfo.setBody(bodyMap);
            execInfo.setLasting(Double.parseDouble(((StatisticSyncInfo) info).getDuration()));
        }
        MetricRegistry.getMetric()
                .submit(execInfo);
    }

    /**
     * Adds up every iteration of each step in a loop container. Duration, the row counts and
     * throughput are summed. Start time comes from the first entry for that step in list order,
     * and finish time from the last. Example: two runs with durations "1.5" and "2.0" and read
     * counts 10 and 20 give a duration of 3.5 and 30 read rows.
     */
    private static void dealWithLoopNode(String executeId, List<StatisticSyncInfo> sortedStatisticInfo, Map<String, StepErrorLogInfo> stepErrorMap) {
        Map<String, Map<String, Number>> numberMap = new HashMap<>();
        // getOrDefault with 0 makes the first iteration of each step add to zero. computeIfAbsent
        // keeps the first start time, while put overwrites the finish time on every iteration.
        for (StatisticSyncInfo syncInfo : sortedStatisticInfo) {
            //聚合所有运行一次的节点的数据
            Map<String, Number> infoMap = numberMap.computeIfAbsent(syncInfo.getStepId(), e -> new HashMap<>());
            //运行耗时
            infoMap.put(FDLExecutorConstant.DURATION, infoMap.getOrDefault(FDLExecutorConstant.DURATION, 0).doubleValue() + Double.parseDouble(syncInfo.getDuration()));
            //读取行数
            infoMap.put(FDLExecutorConstant.READ_ROWS, infoMap.getOrDefault(FDLExecutorConstant.READ_ROWS, 0).longValue() + syncInfo.getReadCount());
            //写入行数
            infoMap.put(FDLExecutorConstant.WRITE_ROWS, infoMap.getOrDefault(FDLExecutorConstant.WRITE_ROWS, 0).longValue() + syncInfo.getWriteCount());
            //更新行数
            infoMap.put(FDLExecutorConstant.UPDATE_ROWS, infoMap.getOrDefault(FDLExecutorConstant.UPDATE_ROWS, 0).longValue() + syncInfo.getUpdateCount());
            //删除行数
            infoMap.put(FDLExecutorConstant.DELETE_ROWS, infoMap.getOrDefault(FDLExecutorConstant.DELETE_ROWS, 0).longValue() + syncInfo.getDeleteCount());
            //异常行数
            infoMap.put(FDLExecutorConstant.ERROR_ROWS, infoMap.getOrDefault(FDLExecutorConstant.ERROR_ROWS, 0).longValue() + syncInfo.getFailCount());
            //吞吐量
            infoMap.put(FDLExecutorConstant.EXEC_THROUGHPUT, infoMap.getOrDefault(FDLExecutorConstant.EXEC_THROUGHPUT, 0).doubleValue() + SystemUtil.KBToMB(Double.parseDouble(syncInfo.getTotalTraffic())));
            //开始时间
            infoMap.computeIfAbsent(FDLExecutorConstant.START_TIME, e -> TimeUtil.getTimestamp(syncInfo.getStartTime()));
            //结束时间
            infoMap.put(FDLExecutorConstant.FINISH_TIME, TimeUtil.getTimestamp(syncInfo.getFinishTime()));
        }

        // Each aggregated step becomes one CAL_NODE record. Start, finish and duration are removed
        // after being used as record fields, so the body keeps only row counts and throughput. A
        // matching step error sets FAILED and is removed, as in setRecordBody.
        for (String key : numberMap.keySet()) {
            Map<String, Number> itemMap = numberMap.get(key);
            FDLExecInfo fdlExecInfo = FDLExecInfo.create(executeId, key, FDLRecordType.CAL_NODE.getType(),
                    BindService.STEP_TYPE_NAME.get(key).toUpperCase(),
                    itemMap.get(FDLExecutorConstant.START_TIME).longValue(),
                    itemMap.get(FDLExecutorConstant.FINISH_TIME).longValue(),
                    ExecutorState.SUCCESS.name(),
                    itemMap.get(FDLExecutorConstant.DURATION).doubleValue());
            itemMap.remove(FDLExecutorConstant.START_TIME);
            itemMap.remove(FDLExecutorConstant.FINISH_TIME);
            itemMap.remove(FDLExecutorConstant.DURATION);
            // Copied into an Object-valued map so the error detail string can be added next to the
            // numbers.
            Map<String, Object> attribute = new HashMap<>(itemMap);
            if (stepErrorMap.containsKey(key)) {
                attribute.put(FDLExecutorConstant.ERR_DETAIL, stepErrorMap.get(key).getErrorLog());
                fdlExecInfo.setStatus(ExecutorState.FAILED.name());
                stepErrorMap.remove(key);
            }
            fdlExecInfo.setBody(attribute);
            MetricRegistry.getMetric()
                    .submit(fdlExecInfo);
        }
    }

}
