/*
 * Carries the master's list of task ids that should be running on a worker. The worker compares
 * that list with its own running tasks and answers with a PipelineFallOverResult.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;

import java.util.List;

/**
 * 任务异常失联后恢复之后的检查，此命令表示任务由master节点认为应该在worker节点上运行的任务
 * worker节点应该将遗漏的任务执行，将不应该在worker节点上执行的任务暂停
 */
public class PipelineFallOverCheckCommand implements RpcCommand<PipelineFallOverResult> {
    private static final long serialVersionUID = -3488152573489158702L;

    private List<String> runningTasks;

    private PipelineFallOverCheckCommand() {
    }

    public PipelineFallOverCheckCommand(List<String> runningTasks) {
        this.runningTasks = runningTasks;
    }

    public List<String> getRunningTasks() {
        return runningTasks;
    }
}
