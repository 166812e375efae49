/*
 * Extra keys that steer dispatch: a delay in milliseconds before a work is dispatched, and a
 * worker node id that overrides the chosen node.
 */
package com.fr.dp.scheduler.distributed.common.state;

public interface ScheduleStateExtras {

    //---------------------------------------------------------------------------------------
    // 控制调度代理
    //---------------------------------------------------------------------------------------
    // work 调度延时
    String DISPATCH_DELAY_MS = "DISPATCH_DELAY_MS";
    // 覆盖调度算法
    String OVERRIDE_WORKER_NODE_ID = "OVERRIDE_WORKER_NODE_ID";
}
