/*
 * Builds benchmarks that run a semicolon-separated SQL script through the parser and planner. The
 * creator keeps the case description and makes a new SQLBenchmark for each cross and table space.
 * Each round translates every statement into a plan and executes it with the probe.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.Map;

public class SQLBenchmarkCreator implements BenchmarkCreator {

    private final String runnerIp;
    private final String categoryName;
    private final String caseName;
    /**
     * Whole script, split into statements only when a round runs.
     */
    private final String sqls;

    public SQLBenchmarkCreator(String runnerIp, String categoryName, String caseName, String sqls) {
        this.runnerIp = runnerIp;
        this.categoryName = categoryName;
        this.caseName = caseName;
        this.sqls = sqls;
    }

    @Override
    public AbstractBenchmark create(XDBCross cross, String tableSpace) {
        return new SQLBenchmark(cross, tableSpace, runnerIp, categoryName, caseName, sqls);
    }

    public static class SQLBenchmark extends AbstractDBBenchmark {

        private String sqls;

        public SQLBenchmark(XDBCross cross, String tableSpace, String runnerIp, String categoryName, String caseName, String sqls) {
            super(cross, tableSpace, runnerIp, categoryName, caseName);
            this.sqls = sqls;
        }

        @Override
        protected Map<String, Long> runOnce() {
            // Blank pieces are skipped, so "a; ;b" runs two statements. Order follows the script.
            for (String sql : sqls.split(";")) {
                if (!sql.trim().isEmpty()) {
                    try {
                        // Each statement is parsed against its own new ProbeTransaction on the
                        // table space.
                        ProbeTransaction begin = new Probe(dbManager, tableSpace).begin();
                        PlanNode node = ParserInterface.createParser(begin, tableSpace).translate(sql, false);
                        BenchmarkTools.executeAll(probe, getCaseName(), tableSpace, node);
                    } catch (Exception e) {
                        // The first failing statement ends the round, and later statements do not
                        // run. Checked exceptions are wrapped unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }
            return ImmutableMap.of();
        }

    }
}
