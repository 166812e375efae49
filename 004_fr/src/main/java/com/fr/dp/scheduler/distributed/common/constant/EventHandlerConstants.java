/*
 * Holds a string marker for events handled on this worker node.
 */
package com.fr.dp.scheduler.distributed.common.constant;

public interface EventHandlerConstants {
    String HANDLED_ON_THIS_WORKER_NODE = "HANDLED_ON_THIS_WORKER_NODE";
}
