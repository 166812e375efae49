/*
 * Benchmark case that loads a TPC-DS 5G dataset from a configured path into the table space and
 * then generates statistics. It is timed as one measured round with no warm-up. The nested
 * DataImportCreator builds an instance for each cross and table space. SQLNativeBenchmarkRunner
 * registers it only when the dataPath property is present.
 */
package com.lorbenex.polars.benchmark.cases;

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

@BenchmarkCase
public class SQLDataImportBenchmark extends AbstractDBBenchmark {

    /**
     * Serves both as the case name and as the prefix of the dataPath property key.
     */
    public static final String NAME = "DataImportBenchmark";

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLDataImportBenchmark.class);


    public SQLDataImportBenchmark(XDBCross cross, String tableSpace, String runnerIp) {
        super(cross, tableSpace, runnerIp, "native", NAME);
    }

    @Override
    public String[] getConfiguration() {
        // Declares the single property key that runOnce reads.
        return new String[]{"DataImportBenchmark.dataPath"};
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // The import runs a single time: one measured round, no warm-up and a concurrency size of
        // zero.
        this.option.setMeasureCount(1);
        this.option.setWarmUpCount(0);
        this.option.setConSize(0);
    }

    @Override
    protected Map<String, Long> runOnce() {
        // checkNotNull rejects a missing dataPath before any import starts.
        String dataPath = Preconditions.checkNotNull(properties.getString("DataImportBenchmark.dataPath"));

        // import data
        try {
            ImportTools.importTpcDs5GData(dbManager, tableSpace, dataPath);
            // Statistics are generated only after the import has returned, so they are computed
            // over the loaded data.
            ImportTools.genStatistic(dbManager, tableSpace);
        } catch (Exception e) {
            // A failure in either step fails the round, wrapped as an IllegalStateException.
            throw new IllegalStateException(e);
        }

        return ImmutableMap.of();
    }

    public static class DataImportCreator implements BenchmarkCreator {

        private final String runnerIp;

        public DataImportCreator(String runnerIp) {
            this.runnerIp = runnerIp;
        }

        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            return new SQLDataImportBenchmark(cross, tableSpace, runnerIp);
        }
    }

}
