/*
 * Benchmark that counts distinct values of columns c1 to c7 over the whole of table1. It reads the
 * latest snapshot of table1 in a short transaction and builds an aggregate plan with no grouping
 * keys. It then hands the plan to BenchmarkTools.executeAll under this case's name and table
 * space.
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
public class DictionaryDistinctCount1Benchmark extends AbstractDictionaryBenchmark {

    /**
     * This identifier is passed to the parent as the case number.
     */
    public static final String UUID = "72B3A5B8-FE85-4009-9274-4E7145B04693";
    public static final String NAME = DictionaryDistinctCount1Benchmark.class.getSimpleName();

    public DictionaryDistinctCount1Benchmark(XDBCross xdb, String tableSpace) {
        super(xdb, tableSpace, NAME, UUID);
    }

    @Override
    protected Map<String, Long> runOnce() {
        // The transaction only looks up the latest snapshot. It is committed before the plan is
        // built, so the query runs against that fixed snapshot.
        final ProbeTransaction transaction = probe.begin();
        final SnapTable table1 = transaction.getLatestSnapTableByTableIdentifier4Test("table1").get();
        transaction.commit();
        final PlanNodeBuilder builder = PlanNodeBuilder.create(table1);
        // With no grouping keys, the seven distinct counts cover every row and produce a single
        // result row.
        builder.aggregate(builder.groupingKeys(),
                builder.aggregateCallBuilder()
                        .add("c1", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c2", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c3", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c4", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c5", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c6", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .add("c7", AggregateSignature.Aggregation.DISTINCT_COUNT)
                        .build());
        // With one global row, this limit of 1000 does not cut anything.
        builder.limit(1000);
        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());
        // The case returns no metrics of its own.
        return ImmutableMap.of();
    }
}
