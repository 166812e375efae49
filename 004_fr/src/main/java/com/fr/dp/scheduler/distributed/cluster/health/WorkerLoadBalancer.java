/*
 * Named strategy that picks a worker id from the current healthy instances.
 */
package com.fr.dp.scheduler.distributed.cluster.health;

import com.lorbenex.naming.bean.FineInstance;

import java.util.Map;

public interface WorkerLoadBalancer {

    String name();

    String selectWorker(Map<String, FineInstance> instances);
}
