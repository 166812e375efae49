/*
 * Lists the lifecycle states of a task or workflow run, from INITIAL through queuing and running
 * to the finished outcomes. It also offers fixed groupings of these states and maps them to
 * lowercase merged status names.
 */
package com.fr.dp.devwork.instance.domain.valueobject;

import com.fr.third.v2.org.apache.commons.compress.utils.Sets;

import java.util.Set;

public enum ExecuteTaskStatus {
    /**
     * 初始态（完整的工作流信息已经回流）
     */
    INITIAL,

    /**
     * 队列中(一般而言,正在进入运行队列的时候,是该状态)
     */
    BUILDING,
    /**
     * Build失败
     */
    BUILD_FAIL,

    /**
     * 准备执行
     */
    QUEUING,

    /**
     * 运行中
     */
    RUNNING,

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    FAIL,

    /**
     * 错误
     */
    ERROR,

    /**
     * 重复（仅用于重复执行的任务上）
     */
    DUPLICATE,

    /**
     * 无效（没有补丁需要执行）
     */
    INVALID,

    /**
     * 标记中断，可能需要点击返回进行回收
     */
    INTERRUPT_MARK,

    /**
     * 中断
     */
    INTERRUPT;

    /**
     * 工作流运行状态的state
     * @return 返回运行中的状态
     */
    public static Set<ExecuteTaskStatus> runningState() {
        // INITIAL counts as running here, while DUPLICATE and INTERRUPT_MARK belong to neither
        // this set nor finishedState.
        return Sets.newHashSet(INITIAL, RUNNING, QUEUING, BUILDING);
    }

    /**
     * 工作流运行结束状态的state
     * @return 返回运行结束的状态
     */
    public static Set<ExecuteTaskStatus> finishedState() {
        return Sets.newHashSet(BUILD_FAIL, SUCCESS, FAIL, ERROR, INVALID, INTERRUPT);
    }

    /**
     * 工作流运行失败状态的state
     * @return 返回运行失败状态的state
     */
    public static Set<ExecuteTaskStatus> failedState() {
        // Every state in this set is also in finishedState.
        return Sets.newHashSet(BUILD_FAIL, FAIL, ERROR);
    }

    /**
     * Collapses states into merged names: FAIL and DUPLICATE give "error", INITIAL gives
     * "running", INTERRUPT_MARK gives "interrupt", and every other state gives its own lowercase
     * name, e.g. BUILD_FAIL gives "build_fail"; a null argument throws NullPointerException at the
     * switch.
     */
    public static String getMergeTaskStatus(ExecuteTaskStatus taskStatus) {
        switch (taskStatus) {
            case FAIL:
            case DUPLICATE:
                return ExecuteTaskStatus.ERROR.name().toLowerCase();
            case INITIAL:
                return ExecuteTaskStatus.RUNNING.name().toLowerCase();
            case INTERRUPT_MARK:
                return ExecuteTaskStatus.INTERRUPT.name().toLowerCase();
            default:
                return taskStatus.name().toLowerCase();
        }
    }

}
