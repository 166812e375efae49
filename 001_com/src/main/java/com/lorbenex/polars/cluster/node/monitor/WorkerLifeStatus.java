package com.lorbenex.polars.cluster.node.monitor;

/**
 * Life status of a worker as seen by the monitor.
 */
public interface WorkerLifeStatus {

    boolean isDead();

    boolean isAlive();

    /**
     * WorkerLifeCount checks isDead first and only then counts unknown readings.
     */
    boolean unknown();

}
