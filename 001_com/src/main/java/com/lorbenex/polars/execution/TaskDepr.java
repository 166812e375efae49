package com.lorbenex.polars.execution;

/**
 * Contract for controlling a task: name, uuid and description, plus cancel, pause and resume.
 */
public interface TaskDepr {
    /**
     * 获取任务的名称
     *
     * @return 任务名称
     */
    String name();

    /**
     * 获取任务的uuid
     *
     * @return 任务的uuid
     */
    String uuid();

    /**
     * 获取任务的概述
     *
     * @return 任务的概述
     */
    String desc();

    /**
     * @return 任务当前占用的内存
     */
    String tableSpace();

    /**
     * 取消当前任务, 如果任务需要处理暂停的情况,需要首先暂停任务
     */
    void cancel();


    /**
     * 暂停当前任务
     */
    void pause();

    /**
     * 恢复暂停的任务
     */
    void resume();
}
