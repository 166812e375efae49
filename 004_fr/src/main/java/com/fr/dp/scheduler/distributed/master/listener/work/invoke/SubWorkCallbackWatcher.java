/*
 * When a work that was invoked by another work's job finishes, pushes a new state for that calling
 * job so it can continue. The report must carry a WORK_SCHEDULE state holding the caller's work,
 * execute, job and worker node ids, and a WORK_FINISH state holding a WORK_RESULT. Under the job
 * lock it peeks the caller's last state. From JOB_INVOKE_TASK_START it moves to JOB_TERMINATE_MARK
 * when the result is "terminated", or otherwise to JOB_RESUME with the result and, if requested,
 * the sub-work's output parameters. From JOB_TERMINATE_MARK it moves to JOB_RESUME with result
 * "terminated". Any other last state leaves the job untouched.
 */
package com.fr.dp.scheduler.distributed.master.listener.work.invoke;

import com.fr.dp.scheduler.distributed.common.state.JobState;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkResultReport;
import com.fr.dp.scheduler.distributed.master.listener.work.WorkStatusWatcher;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.param.utils.DynamicParamUtils;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 修改作业状态以实现接收子工作结果的功能
 */
@Component
public class SubWorkCallbackWatcher implements WorkStatusWatcher {

    @Autowired
    protected GlobalLock lock;
    @Autowired
    protected WorkStateRepository stateRepository;

    @Override
    public void onWorkStart(WorkSnapshot workSnapshot, ScheduleState scheduleState) {
    }

    @Override
    public void onWorkFinish(WorkResultReport workResultReport) {
        // Only the first WORK_SCHEDULE and the first WORK_FINISH entries are used; if either is
        // missing the finished work was not invoked as a sub-work and nothing happens.
        Optional<WorkState> scheduleWorkStateOpt = Arrays.stream(workResultReport.getWorkStates())
                .filter(workState -> "WORK_SCHEDULE".equals(workState.getState()))
                .findFirst();

        Optional<WorkState> finishWorkStateOpt = Arrays.stream(workResultReport.getWorkStates())
                .filter(workState -> "WORK_FINISH".equals(workState.getState()))
                .findFirst();

        if (scheduleWorkStateOpt.isPresent() && finishWorkStateOpt.isPresent()) { // 是调用其他work的任务
            Configuration workConf = scheduleWorkStateOpt.get(); // 设置子工作时的参数
            String workId = workConf.getString("INVOKE_TASK_FROM_WORK_ID");
            String executeId = workConf.getString("INVOKE_TASK_FROM_EXECUTE_ID");
            String jobId = workConf.getString("INVOKE_TASK_FROM_JOB_ID");
            String workerNodeId = workConf.getString("INVOKE_TASK_FROM_WORKER_NODE_ID");
            // Output parameters are collected only when the caller asked for them; a missing
            // setting means false.
            boolean requireOutputParams = workConf.getBool("INVOKE_TASK_REQUIRE_OUTPUT_PARAMS", false);
            String workResult = finishWorkStateOpt.get().getString("WORK_RESULT");

            // All five values must be non-empty; if any is empty, no lock is taken and nothing is
            // written.
            if (StringUtils.isNotEmpty(workId) && StringUtils.isNotEmpty(executeId) && StringUtils.isNotEmpty(jobId) &&
                    StringUtils.isNotEmpty(workerNodeId) && StringUtils.isNotEmpty(workResult)) {
                /* get job state update lock */
                lock.lockJob(workId, executeId, jobId);
                // The lock is taken before the try, so the finally only releases a lock that was
                // acquired; the peek and the push both run while it is held.
                try {
                    /* peek last job state */
                    JobState lastState = stateRepository.peekLastJobState(workId, executeId, jobId);
                    // A missing last state becomes the empty string, which the next check treats
                    // as no state, so nothing is pushed.
                    String lastStateValue = lastState == null ? "" : lastState.getState();
                    if (StringUtils.isNotEmpty(lastStateValue)) {
                        JobState jobState = null;
                        // 子工作执行中，并且没有接收到更新状态，则把状态至为完成（返回值设为terminated表示终止，其他返回值表示普通完成）
                        if ("JOB_INVOKE_TASK_START".equals(lastStateValue)) {
                            // Only the exact, case-sensitive string "terminated" marks the job for
                            // termination; any other result, e.g. "ok", resumes the job carrying
                            // that result.
                            if ("terminated".equals(workResult)) {
                                jobState = JobState.of("JOB_TERMINATE_MARK", jobId, workerNodeId);
                            } else {
                                jobState = JobState.of("JOB_RESUME", jobId, workerNodeId);
                                jobState.set("INVOKE_TASK_RESULT", workResult);
                                if (requireOutputParams) {
                                    Map<String, Param> resultMap = new HashMap<>();
                                    // The state lookup passed in returns the last element of the
                                    // array mapped to the given key in the report's job state map,
                                    // or null when the key is absent or its array is empty.
                                    DynamicParamUtils.findDynamicParams(null, resultMap,
                                            new TraversedWorkSnapshot(workResultReport.getSnapshot()),
                                            j -> Optional.ofNullable(workResultReport.getJobStateMap().get(j))
                                                    .map(ss -> ss.length > 0 ? ss[ss.length - 1] : null)
                                                    .orElse(null)
                                    );
                                    // Output parameters are attached only when at least one was
                                    // found, serialized as the JSON string of a ParamGroup.
                                    if (!resultMap.isEmpty()) {
                                        jobState.set("INVOKE_TASK_OUTPUT_PARAMS",
                                                new ParamGroup(resultMap.values().toArray(new Param[0])).toJSONString());
                                    }
                                }
                            }
                        }

                        // A caller already marked for termination while the sub-work ran is
                        // resumed with result "terminated", whatever the sub-work's own result
                        // was.
                        if ("JOB_TERMINATE_MARK".equals(lastStateValue)) {
                            jobState = JobState.of("JOB_RESUME", jobId, workerNodeId);
                            jobState.set("INVOKE_TASK_RESULT", "terminated");
                        }

                        // jobState stays null for any other last state, for example one that has
                        // already resumed, so no state is pushed.
                        if (jobState != null) {
                            stateRepository.pushJobStateWithShrink(workId, executeId, jobState, lastState, "INVOKE_TASK_SPREAD_PARAMS");
                        }
                    }
                } finally {
                    /* unlock on job state update */
                    lock.unlockJob(workId, executeId, jobId);
                }
            }
        }
    }
}
