/*
 * Single-method callback receiving a work id, executor id, schedule name and configuration.
 */
package com.fr.dp.scheduler.distributed.adapter.log;

import com.fr.dp.util.Configuration;

public interface JobFinishListener {
    void call(String workId, String executorId, String scheduleName, Configuration configuration);
}
