/*
 * Gathers the license questions the engine checks ask, so the license source can be swapped
 * through BILicenseProxyFactory.
 */
package com.solberix.common.api.license;

public interface BILicenseProxy {

    boolean supportSpiderEngine();

    boolean supportDirectEngine();

    int getSupportedNumberOfPolarsWorkers();

    boolean supportBIChart();

    boolean supportChartMap();

    boolean supportBIDataExplain();

    boolean supportAccelerationEngine();
}
