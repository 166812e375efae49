/*
 * Contract for tracking work sessions against deadlines and notifying registered listeners once a
 * tracked session's deadline passes; removing a session cancels its pending notification.
 */
package com.fr.dp.scheduler.distributed.master.monitor;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;

/**
 * @see WorkTimeoutListener
 */
public interface WorkTimeoutMonitor {

    /**
     * 注册超时监听器
     *
     * @param listener 超时监听器
     * @see WorkTimeoutListener#onWorkTimeout(WorkSession)
     *
     */
    void registerTimeoutListener(WorkTimeoutListener listener);

    void unregisterTimeoutListener(WorkTimeoutListener listener);

    void addWork(WorkSession workSession, long timestamp);

    void removeWork(WorkSession workSession);
}
