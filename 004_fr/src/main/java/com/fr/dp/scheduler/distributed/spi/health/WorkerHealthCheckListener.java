/*
 * Callback with a single notification that a worker went offline.
 */
package com.fr.dp.scheduler.distributed.spi.health;

public interface WorkerHealthCheckListener {
    void onOffline();
}
