/*
 * Builds benchmarks that send each statement of a semicolon-separated SQL script to a
 * NativeQueryGrpcRunner instead of the Java planner. The creator holds the case description and
 * one runner. It hands that same runner to every Benchmark it creates for a cross and table space.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.nativebridge.NativeQueryGrpcRunner;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;

public class SQLNativeBenchmarkCreator implements BenchmarkCreator {

    private final String runnerIp;
    private final String categoryName;
    private final String caseName;
    private final String sqls;
    /**
     * Shared by every Benchmark this creator makes.
     */
    private final NativeQueryGrpcRunner nativeQueryGrpcRunner;

    public SQLNativeBenchmarkCreator(String runnerIp, String categoryName, String caseName, String sqls,
                                     NativeQueryGrpcRunner runner) {
        this.runnerIp = runnerIp;
        this.categoryName = categoryName;
        this.caseName = caseName;
        this.sqls = sqls;
        this.nativeQueryGrpcRunner = runner;
    }

    @Override
    public AbstractBenchmark create(XDBCross cross, String tableSpace) {
        return new Benchmark(cross, tableSpace, runnerIp, categoryName, caseName, sqls, nativeQueryGrpcRunner);
    }

    private static class Benchmark extends AbstractDBBenchmark {

        private final String sqls;
        private final NativeQueryGrpcRunner nativeQueryGrpcRunner;

        public Benchmark(XDBCross cross,
                         String tableSpace,
                         String runnerIp,
                         String categoryName,
                         String caseName,
                         String sqls,
                         NativeQueryGrpcRunner nativeQueryGrpcRunner) {
            super(cross, tableSpace, runnerIp, categoryName, caseName);
            this.sqls = sqls;
            this.nativeQueryGrpcRunner = nativeQueryGrpcRunner;
        }

        @Override
        protected Map<String, Long> runOnce() {
            // Statements run in script order. Empty or whitespace-only pieces are skipped, so "q1;
            // ;q2" sends two queries.
            for (String sql : sqls.split(";")) {
                if (!sql.trim().isEmpty()) {
                    try {
                        // The runner receives the db manager, the table space and the raw
                        // statement text.
                        nativeQueryGrpcRunner.runQuery(dbManager, tableSpace, sql);
                    } catch (Exception e) {
                        // The first failing statement ends the round, and later statements are not
                        // sent.
                        throw new RuntimeException(e);
                    }
                }
            }
            return ImmutableMap.of();
        }

    }

}
