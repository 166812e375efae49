/*
 * Lifecycle states of a worker. CRASHED and OFFLINE report true from isDone, while ONLINE, RUNNING
 * and MISSING report false.
 */
package com.lorbenex.polars.cluster;

public enum WorkerState {
    /**
     * 上线
     */
    ONLINE(false),
    /**
     * 运行
     */
    RUNNING(false),
    /**
     * 失联
     */
    MISSING(false),
    /**
     * 挂掉
     */
    CRASHED(true),
    /**
     * 离线
     */
    OFFLINE(true);

    private final boolean doneState;

    WorkerState(boolean doneState) {
        this.doneState = doneState;
    }

    public boolean isDone(){
        return this.doneState;
    }

}
