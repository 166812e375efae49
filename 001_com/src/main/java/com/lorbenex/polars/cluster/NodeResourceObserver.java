/*
 * Per-worker resource queries keyed by a snapshot identity: maximum, used and committed memory,
 * and thread count.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

public interface NodeResourceObserver {

    long getWorkerMaxMemory(SnapRoleIdentity identity);

    long getWorkerUsedMemory(SnapRoleIdentity identity);

    long getWorkerCommitMemory(SnapRoleIdentity identity);

    int getThreadSize(SnapRoleIdentity identity);
}
