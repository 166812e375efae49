/*
 * Single shared BasePool instance reached through get(), whose pool names use the prefix
 * pipeline-full-sync-group.
 */
package com.fr.dp.integration.core.job.pool;

import com.fr.dp.execute.BasePool;

public class RealTimeFullSyncJobPool extends BasePool {

    private static final BasePool INSTANCE = new RealTimeFullSyncJobPool();

    private RealTimeFullSyncJobPool() {}

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "pipeline-full-sync-group";
    }
}
