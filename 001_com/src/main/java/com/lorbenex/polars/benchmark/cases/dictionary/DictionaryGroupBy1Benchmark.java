/*
 * Benchmark that groups table1 by seven columns and sums thirteen others. It takes the latest
 * snapshot of table1 in a short, committed transaction. It then builds a plan that groups on c1 to
 * c7, sums c8 to c20, and keeps 1000 rows, and passes the plan to BenchmarkTools.executeAll under
 * this case's name and table space.
 */
package com.lorbenex.polars.benchmark.cases.dictionary;

import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.Map;

@BenchmarkCase
public class DictionaryGroupBy1Benchmark extends AbstractDictionaryBenchmark {

    /**
     * This identifier is passed to the parent as the case number.
     */
    public static final String UUID = "EA6EB8AE-A29B-47DB-95F7-CE5A6AD58555";
    public static final String NAME = DictionaryGroupBy1Benchmark.class.getSimpleName();

    public DictionaryGroupBy1Benchmark(XDBCross xdb, String tableSpace) {
        super(xdb, tableSpace, NAME, UUID);
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The snapshot is fixed here and the transaction is committed, so later writes do not
        // change what this run reads.
        final ProbeTransaction transaction = probe.begin();
        final SnapTable table1 = transaction.getLatestSnapTableByTableIdentifier4Test("table1").get();
        transaction.commit();
        final PlanNodeBuilder builder = PlanNodeBuilder.create(table1);
        // Grouping columns and summed columns do not overlap: c1 to c7 are keys, and c8 through
        // c20 give thirteen SUM outputs per group.
        builder.aggregate(builder.groupingKeys("c1", "c2", "c3", "c4", "c5", "c6", "c7"),
                builder.aggregateCallBuilder()
                        .add("c8", AggregateSignature.Aggregation.SUM)
                        .add("c9", AggregateSignature.Aggregation.SUM)
                        .add("c10", AggregateSignature.Aggregation.SUM)
                        .add("c11", AggregateSignature.Aggregation.SUM)
                        .add("c12", AggregateSignature.Aggregation.SUM)
                        .add("c13", AggregateSignature.Aggregation.SUM)
                        .add("c14", AggregateSignature.Aggregation.SUM)
                        .add("c15", AggregateSignature.Aggregation.SUM)
                        .add("c16", AggregateSignature.Aggregation.SUM)
                        .add("c17", AggregateSignature.Aggregation.SUM)
                        .add("c18", AggregateSignature.Aggregation.SUM)
                        .add("c19", AggregateSignature.Aggregation.SUM)
                        .add("c20", AggregateSignature.Aggregation.SUM)
                        .build());
        // Only the first 1000 groups are kept, so group counts above that are truncated.
        builder.limit(1000);
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The case returns no metrics of its own.
        return ImmutableMap.of();
    }
}
