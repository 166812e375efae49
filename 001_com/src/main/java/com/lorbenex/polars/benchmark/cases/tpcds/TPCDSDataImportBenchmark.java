/*
 * Wraps a one-time bulk load of TPC-DS data as a benchmark so the load itself is measured.
 * updateEnv pins the run to a single pass with no warm-up. runOnce reads the data folder from the
 * properties, imports the data and then generates statistics on the table space. The nested
 * creator carries the runner address so a suite can build the case on demand.
 */
package com.lorbenex.polars.benchmark.cases.tpcds;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.ImportTools;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TPC-DS数据导入Benchmark
 * 无预热，测试1次
 */
@BenchmarkCase
public class TPCDSDataImportBenchmark extends AbstractDBBenchmark {
    /**
     * The literal matches the simple class name and is used as the benchmark name.
     */
    public static final String NAME = "TPCDSDataImportBenchmark";

    private static final Logger LOGGER = LoggerFactory.getLogger(TPCDSDataImportBenchmark.class);
    private String dataPath;

    public TPCDSDataImportBenchmark(XDBCross db, String tableSpace, String runnerIp) {
        super(db, tableSpace, runnerIp, "TPC-DS", NAME);
    }

    @Override
    public String[] getConfiguration() {
        // Lists the one property key that runOnce reads.
        return new String[]{"TPCDSDataImportBenchmark.dataPath"};
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // One measured run, no warm-up and a concurrency size of zero; set after super.updateEnv
        // so they override the caller's option.
        this.option.setMeasureCount(1);
        this.option.setWarmUpCount(0);
        this.option.setConSize(0);
    }

    @Override
    protected Map<String, Long> runOnce() {
        // Throws NullPointerException when the property is absent, before any import starts.
        dataPath = Preconditions.checkNotNull(properties.getString("TPCDSDataImportBenchmark.dataPath"));
        try {
            ImportTools.importTpcDs5GData(dbManager, tableSpace, dataPath);
            // Statistics are generated only after the import returns, so they cover the loaded
            // data.
            ImportTools.genStatistic(dbManager, tableSpace);
        } catch (Exception e) {
            // Any import or statistics failure is rethrown unchecked, which ends the run.
            throw new IllegalStateException(e);
        }
        return ImmutableMap.of();
    }

    /**
     * Keeps the runner IP so each created case gets the same address together with the table space
     * the suite supplies.
     */
    public static class TPCDSDataImportCreator implements BenchmarkCreator {
        private final String runnerIp;

        public TPCDSDataImportCreator(String runnerIp) {
            this.runnerIp = runnerIp;
        }

        @Override
        public AbstractBenchmark create(XDBCross db, String tableSpace) {
            return new TPCDSDataImportBenchmark(db, tableSpace, runnerIp);
        }
    }

}
