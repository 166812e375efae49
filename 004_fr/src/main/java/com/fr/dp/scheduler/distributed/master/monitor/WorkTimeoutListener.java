/*
 * Callback given the WorkSession whose timeout deadline has been reached.
 */
package com.fr.dp.scheduler.distributed.master.monitor;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;

/**
 * 工作超时监听器
 */
public interface WorkTimeoutListener {

    void onWorkTimeout(WorkSession workSession);
}
