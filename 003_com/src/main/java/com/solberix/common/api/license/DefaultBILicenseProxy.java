/*
 * Answers each feature question from a function point: VT4FBI for BI features and VT4FR for chart
 * maps. The Polars worker limit is the one exception and is taken from the license cache.
 */
package com.solberix.common.api.license;

import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;

/**
 * 基于VT4FBI、VT4FR功能点及license缓存的默认license代理
 */
public class DefaultBILicenseProxy implements BILicenseProxy {
    /**
     * Worker limit granted to any license that is on trial.
     */
    private static final int DEFAULT_ENGINE_SIZE = 999;
    private static final String WORKER_NODE_LICENSE_KEY = "BI_ENGINE_NODES";

    @Override
    public boolean supportSpiderEngine() {
        return VT4FBI.BIDistributed.isSupport();
    }

    @Override
    public boolean supportDirectEngine() {
        return VT4FBI.BIDirect.isSupport();
    }

    @Override
    public int getSupportedNumberOfPolarsWorkers() {
        // A trial license short-circuits to 999 workers. Otherwise the cached BI_ENGINE_NODES
        // value is used, falling back to 0 when the key is absent, so a non-trial license without
        // that key fails any positive worker count.
        if (FRCoreContext.getLicense().isOnTrial()) {
            return DEFAULT_ENGINE_SIZE;
        }
        return FRCoreContext.getLicCache().getInt(WORKER_NODE_LICENSE_KEY, 0);
    }

    @Override
    public boolean supportBIChart() {
        return VT4FBI.BIChart.isSupport();
    }

    @Override
    public boolean supportChartMap() {
        return VT4FR.ChartMap.isSupport();
    }

    @Override
    public boolean supportBIDataExplain() {
        return VT4FBI.BIDataExplain.isSupport();
    }

    @Override
    public boolean supportAccelerationEngine() {
        return VT4FBI.BIAccelerationEngine.isSupport();
    }
}
