/*
 * Counters and timings for master-side events: node timeouts, switch errors and recoveries, with
 * getRecoverCount reading back the recovery tally.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

public interface MasterMetric {

    void workerTimeout(SnapRoleIdentity worker);

    void dealWorkerTimeout(SnapRoleIdentity worker, long timeCost);

    void monitorTimeout(SnapRoleIdentity monitor);

    void masterTrySwitchError();

    void switchError();

    void recoverCount();

    long getRecoverCount();
}
