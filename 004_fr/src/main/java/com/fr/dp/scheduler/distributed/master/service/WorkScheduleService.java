/*
 * Declares the master-side scheduling entry point. Callers submit a work, or execute it directly,
 * and get back an execute id. They can also list sessions, check, inspect or terminate a run, and
 * attach message consumers and state listeners.
 */
package com.fr.dp.scheduler.distributed.master.service;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.master.service.listener.ScheduleStateListener;
import com.fr.dp.scheduler.distributed.master.service.message.MessageConsumer;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Optional;

/**
 * A run is identified by a workId plus the executeId that submitWork or executeWork returns; the
 * check, detail and per-run terminate calls take that pair.
 */
public interface WorkScheduleService {

    /**
     * 提交任务
     */
    String submitWork(String workId, Configuration conf);

    /**
     * 执行任务
     */
    String executeWork(String workId, Configuration conf);

    /**
     * 获取所有已提交任务
     */
    List<WorkSession> getWorkSessions();

    /**
     * 检查任务是否存在有调度元数据，判断是否为重复执行
     */
    boolean checkWork(String workId, String executeId);

    /**
     * 获取任务信息，包括配置和当前运行状态
     */
    Optional<WorkDetail> getWorkDetail(String workId, String executeId);

    /**
     * 终止调度
     */
    void terminateWork(String workId);

    /**
     * 终止调度
     */
    void terminateWork(String workId, String executeId);

    /**
     * 注册客户端消息处理器
     */
    void registerMessageConsumer(MessageConsumer messageConsumer);

    /**
     * 注销客户端消息处理器
     */
    void unregisterMessageConsumer(MessageConsumer messageConsumer);

    /**
     * 注册客户端状态监听器
     */
    void registerStateChangeListener(ScheduleStateListener listener);

    /**
     * 注销客户端状态监听器
     */
    void unregisterStateChangeListener(ScheduleStateListener listener);
}
