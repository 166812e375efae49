/*
 * Closeable monitor, started explicitly, that reports the current disk space usage and the path it
 * watches.
 */
package com.lorbenex.polars.ubs.store.vcs;

import java.io.Closeable;

public interface DiskEnvMonitor extends Closeable {
    void start();

    long getCurrentDiskSpaceUsage();

    String monitorPath();
}
