package com.fr.dp.scheduler.distributed.master;

/**
 * 任务调度器
 *
 */
public interface WorkScheduler {

    /**
     * 启动
     */
    void start();

    /**
     * 停止
     */
    void stop();
}
