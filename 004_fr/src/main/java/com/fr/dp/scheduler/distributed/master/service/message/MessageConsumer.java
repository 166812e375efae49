/*
 * Receives instant messages pushed while a job runs, keyed by work, execute and job id.
 */
package com.fr.dp.scheduler.distributed.master.service.message;

import com.fr.dp.util.Configuration;

public interface MessageConsumer {

    /**
     * 处理任务执行过程中推送的瞬时消息。
     */
    void onMessage(String workId, String executeId, String jobId, Configuration message);
}
