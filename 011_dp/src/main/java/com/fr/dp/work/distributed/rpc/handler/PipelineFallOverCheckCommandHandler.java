/*
 * Reconciles a worker's running tasks with the master's list during a fall-over check. The handler
 * reads the task ids RealtimeJobManager currently holds and splits the two sets into tasks to
 * keep, to start and to pause. It pauses and then starts those tasks one by one. It then reports
 * all three sets back in a PipelineFallOverResult.
 */
package com.fr.dp.work.distributed.rpc.handler;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.work.distributed.rpc.command.PipelineFallOverCheckCommand;
import com.fr.dp.work.distributed.rpc.command.PipelineFallOverResult;
import com.fr.dp.work.domain.application.service.PipelineTaskExecuteService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@Component
public class PipelineFallOverCheckCommandHandler implements RpcCommandHandler<PipelineFallOverCheckCommand, PipelineFallOverResult> {

    @Autowired
    private PipelineTaskExecuteService taskExecuteService;

    public Class<?> commandClass() {
        return PipelineFallOverCheckCommand.class;
    }

    @Override
    public PipelineFallOverResult handle(PipelineFallOverCheckCommand command) {
        Set<String> runningTasksFromWorker = RealtimeJobManager.getInstance().getTaskIds();

        // 交集-需要保留的任务
        Set<String> runningTasks = new HashSet<>(command.getRunningTasks());
        // Example: the master lists {A, B} and the worker runs {B, C}, so the kept set is {B}, the
        // set to start is {A}, and the set to pause is {C}.
        runningTasks.retainAll(runningTasksFromWorker);

        // master说应该运行的任务-需要新启动的任务
        Set<String> tasksToBeRun = new HashSet<>(command.getRunningTasks());
        tasksToBeRun.removeAll(runningTasksFromWorker);

        // worker说应该运行的任务-master说不应该运行的任务-需要停止的任务
        Set<String> tasksToBeStop = new HashSet<>(runningTasksFromWorker);
        command.getRunningTasks().forEach(tasksToBeStop::remove);

        // Each pause and start is wrapped so that a failing task is logged and skipped rather than
        // aborting the rest; a task that failed still appears in the returned lists.
        for (String taskId : tasksToBeStop) {
            try {
                taskExecuteService.pause(taskId);
            } catch (Throwable e) {
                DPLogger.getLogger().error("error occurred when pausing task on fall over check, taskId: " + taskId, e);
            }
        }
        for (String taskId : tasksToBeRun) {
            try {
                // Restarted tasks are passed with checkPoint true and ERROR as their status.
                taskExecuteService.start(taskId, true, PipelineTaskStatus.ERROR);
            } catch (Throwable e) {
                DPLogger.getLogger().error("error occurred when starting task on fall over check, taskId: " + taskId, e);
            }
        }
        return new PipelineFallOverResult(new ArrayList<>(tasksToBeRun), new ArrayList<>(runningTasks), new ArrayList<>(tasksToBeStop));
    }
}
